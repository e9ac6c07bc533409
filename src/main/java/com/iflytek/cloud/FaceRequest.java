/*
 * Sends image data through an aq request and delivers its callbacks on the main thread. Only one
 * request is active at a time: sendRequest cancels any previous one under the object's lock, and
 * cancel clears it under the same lock. MainThreadListener turns each callback into a Handler
 * message on the main Looper, so listener methods run on the UI thread no matter which thread aq
 * calls from.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.thirdparty.aj;
import com.iflytek.cloud.thirdparty.aq;
import com.iflytek.cloud.thirdparty.q;

/**
 * 人脸图像请求类。
 */
public class FaceRequest extends q{

	private Context context;

	private aq request;
	
	public FaceRequest(Context context){
		this.context = context;
	}
	
	/**
	 * 发送请求。
	 * 
	 * @param bImage 图像数据
	 * @param listener 回调接口。
	 * @return 0表示调用成功，其他值为错误码
	 */
	public int sendRequest(byte[] bImage,final RequestListener listener){
        synchronized (this) {
	        if(null!=request){
		        request.a();
		        request = null;
	        }
	        
	        request = new aq(context,c_3);
	        // The caller's listener is wrapped so its callbacks are posted to the main thread; the
	        // return value of aq.a is passed back unchanged.
	        int ret = request.a(bImage,new MainThreadListener(listener));
	        return ret;
        }
	}
	
	/**
	 * 取消当前请求。
	 */
	public void cancel(){
        synchronized (this) {
    		if(null!=request){
    			request.a();
    			request = null;
    		}
        }
	}
	
	@Override
	public boolean destroy(){
		boolean succ  = true;
		
		if(null!=request){
		    succ = request.destroy();
		}
		
		// super.destroy runs only when the request's destroy succeeded; otherwise false is
		// returned and the base is left untouched.
		return succ ? super.destroy() : succ;
	}

    /**
     * 设置参数。
     * 可参看：{@link SpeechConstant}类中的参数。
     * @param key 参数键。
     * @param value 参数值。
     */
	@Override
	public boolean setParameter(String key, String value) {
		return super.setParameter(key, value);
	}

	/**
	 * 获取参数。
     * 可参看：{@link SpeechConstant}类中的参数。
	 */
	@Override
	public String getParameter(String key) {
		return super.getParameter(key);
	}
	
	// 将回调转到主线程执行
	protected class MainThreadListener implements RequestListener{

		private RequestListener listener = null;
			
		
		private Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				// A wrapper built with a null listener drops every message.
				if(null==MainThreadListener.this.listener){
					return;
				}

				aj.a("SpeechListener onMsg = " + msg.what);
				// A what of 0 carries an event, with its type in arg1 and its Bundle in obj; 1
				// carries a byte buffer; 2 carries the completion error.
				switch(msg.what){
				case 0:
					MainThreadListener.this.listener.onEvent(msg.arg1, (Bundle)msg.obj);
					break;
				case 1:
					MainThreadListener.this.listener.onBufferReceived((byte[])msg.obj);
					break;
				case 2:
					MainThreadListener.this.listener.onCompleted((SpeechError)msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		public MainThreadListener(RequestListener listener){
			this.listener = listener;
		}
		
		@Override
		public void onBufferReceived(byte[] data) {
			Message msg = handler.obtainMessage(1,data);
			handler.sendMessage(msg);
		}

		@Override
		public void onCompleted(SpeechError error) {
			Message msg = handler.obtainMessage(2,error);
			handler.sendMessage(msg);
		}

		@Override
		public void onEvent(int eventType, Bundle bundle) {
			Message msg = handler.obtainMessage(0,eventType,0,bundle);
			handler.sendMessage(msg);
		}

	}


}
