/*
 * A lazily created singleton that fronts the native liveness interface. initDetector must run
 * first: it builds the wrapper, which copies the model files, and then creates the native handle.
 * After that, detectNV21 and livenessDetectionGetMeasures forward to native code, and
 * deInitDetector releases the native model.
 */
package com.iflytek.livenessdetection;

import android.content.Context;

/**
 * 活体检测
 */
public class LivenessDetector {
	//单例bean
	private static LivenessDetector sInstance = null;
	private livenessDetectionInterface_jni livenessDetectionInterface;
	private LivenessDetector(){

	}

	/**
	 * 获取对象
	 */
	public static LivenessDetector getInstance(){
		if(sInstance == null){
			synchronized(LivenessDetector.class){
				if(sInstance == null){
					sInstance = new LivenessDetector();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 注册检测模型
	 * @param activityContext
	 */
	public boolean initDetector(Context activityContext){
		boolean createSuccess = false;
		// The wrapper and its file copying happen once, but the native handle and parameters are
		// set up again on every call.
		if(null == livenessDetectionInterface){
			livenessDetectionInterface = new livenessDetectionInterface_jni(activityContext);
		}
		createSuccess = livenessDetectionInterface.createHandleOrNot();
		return createSuccess;
	}

	/**
	 * 注销检测模型
	 */
	public void deInitDetector(){
		if(null != livenessDetectionInterface){
			livenessDetectionInterface.livenessDetectionModelDeinit();
		}
	}

	/**
	 * 对一帧图像做活体检测，未初始化时返回2
	 * @param imgData
	 * @param pixelFormat
	 * @param nHeight
	 * @param nWidth
	 * @param actionName
	 * @param isRestart
	 */
	public int detectNV21(byte[] imgData, int pixelFormat, int nHeight, int nWidth, String actionName, int isRestart){
		int nRet = 2;
		if(null != livenessDetectionInterface){
			nRet = livenessDetectionInterface.livenessDetectionGetLivenessResults(imgData, pixelFormat, nHeight, nWidth, actionName, isRestart);
		}
		return nRet;
	}

	/**
	 * 获取检测信息
	 * @param len
	 */
	public float[] livenessDetectionGetMeasures(int len){
		// Before init this returns five zeros; after init it returns whatever native code gives
		// for len.
		float[] LogInof = new float[5];
		if(null != livenessDetectionInterface){
			LogInof =livenessDetectionInterface.livenessDetectionGetMeasures(len);
		}
		return LogInof;
	}

	/**
	 * 动作类型
	 */
	public enum Motion{
		/**
		 * getValue gives the integer code 0 to 3; detectNV21 takes the action as a string name
		 * instead.
		 */
		BLINK(0),/*求眨眼算法*/
		MOUTH(1),/*求张嘴算法*/
		YAW(2),
		NOD(3);
		private int mValue;
		private Motion(int value){
			this.mValue = value;
		}
		public int getValue(){
			return mValue;
		}
	}

}
