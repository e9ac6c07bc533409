/*
 * Java side of the native liveness library; loading the class loads the library. Construction
 * copies two model files from assets into the app's external files directory when they are absent.
 * createHandleOrNot then initializes the native model from those paths and, on success, passes a
 * parameter array. The remaining native methods are reached only through package callers such as
 * LivenessDetector.
 */
package com.iflytek.livenessdetection;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class livenessDetectionInterface_jni {
	private Context mContext;
	private static final String TAG =  livenessDetectionInterface_jni.class.getSimpleName();
	static{
		 System.loadLibrary("liveness");
	}
	protected livenessDetectionInterface_jni(Context activityContext){
		this.mContext = activityContext;
		// Locks on the class object so that two constructions at once don't write the same model
		// file together.
		synchronized (this.getClass()) {
			copyModelIfNeed("eyeStateGrayModel.irf");	 
			copyModelIfNeed ("ifr_det_align.model");
		}
	}
	
	protected boolean createHandleOrNot(){
		int nRet;
		String eyeStateModel = getModelPath("eyeStateGrayModel.irf");
		String ifr_det_align_model = getModelPath("ifr_det_align.model"); 
		nRet = livenessDetectionModelInit(ifr_det_align_model,eyeStateModel);
		// Parameters are set only after model init returns 0; the array has 32 slots, but 16 is
		// passed as the count.
		if (nRet == 0) {
			float params[] = new float[32];
			params[0] = 0.3f;
			params[1] = 0.2f;
			params[2] = 0.5556f;
			params[3] = 0.5f;
			
			params[4] = 1.0f;
			params[5] = 0;
			params[6] = 10.0f;
			params[7] = 161.0f;
			params[8] = 28.0f;
			
			params[9] = 161.0f;
			params[10] = 1.3f;
			params[11] = 0.3f;
			params[12] = 20.0f;
			params[13] = 161.0f;
			params[14] = 320.0f;
			params[15] = 0.95f;
			livenessDetectionParamsInit(params,16);
		}
		return  nRet != 0 ? false : true;
	}
	
	protected String getModelPath(String modelName) {
		// Null when external storage is unavailable; then copying is skipped and null paths reach
		// native init.
		File modelDir = mContext.getApplicationContext().getExternalFilesDir(null);
		if (modelDir != null)
			return modelDir.getAbsolutePath() + File.separator + modelName;
		else
			return null;
	}
		
	private void copyModelIfNeed(String modelName) {
		String modelPath = getModelPath(modelName);
		if (modelPath != null) {
			File modelFile = new File(modelPath);
			// An existing copy is never refreshed, so a changed asset takes effect only after the
			// old file is removed.
			if (!modelFile.exists()) {
				try {
					if (modelFile.exists()) {
						modelFile.delete();
					}
					modelFile.createNewFile();
					InputStream in = mContext.getApplicationContext().getAssets().open(modelName);
					FileOutputStream out = new FileOutputStream(modelFile);
					// Transfer bytes from in to out
					byte[] buf = new byte[4096];
					int len;
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} catch (IOException e) {
					// Removes the partial file, so the next construction tries the copy again.
					modelFile.delete();
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}
	}
	
	private native int livenessDetectionModelInit(String faceModel,String eyeStateModel);
	protected native int livenessDetectionModelDeinit();
	private native int livenessDetectionParamsInit(float [] params,int flag);
	protected native int livenessDetectionGetLivenessResults(byte[] imgData, int pixelFormat, int nHeight, int nWidth, String actionName, int isRestart);
	protected native float[] livenessDetectionGetMeasures(int len);
}
