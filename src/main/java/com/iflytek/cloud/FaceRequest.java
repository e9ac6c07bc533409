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

	private Context d;

	private aq a_4;
	
	public FaceRequest(Context context){
		this.d = context;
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
	        if(null!=a_4){
		        a_4.a();
		        a_4 = null;
	        }
	        
	        a_4 = new aq(d,c_3);
	        int ret = a_4.a(bImage,new a(listener));
	        return ret;
        }
	}
	
	/**
	 * 取消当前请求。
	 */
	public void cancel(){
        synchronized (this) {
    		if(null!=a_4){
    			a_4.a();
    			a_4 = null;
    		}
        }
	}
	
	@Override
	public boolean destroy(){
		boolean succ  = true;
		
		if(null!=a_4){
		    succ = a_4.destroy();
		}
		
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
	protected class a implements RequestListener{

		private RequestListener b = null;
			
		
		private Handler c = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				if(null==a.this.b){
					return;
				}

				aj.a("SpeechListener onMsg = " + msg.what);
				switch(msg.what){
				case 0:
					a.this.b.onEvent(msg.arg1, (Bundle)msg.obj);
					break;
				case 1:
					a.this.b.onBufferReceived((byte[])msg.obj);
					break;
				case 2:
					a.this.b.onCompleted((SpeechError)msg.obj);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		public a(RequestListener listener){
			this.b = listener;
		}
		
		@Override
		public void onBufferReceived(byte[] data) {
			Message msg = c.obtainMessage(1,data);
			c.sendMessage(msg);
		}

		@Override
		public void onCompleted(SpeechError error) {
			Message msg = c.obtainMessage(2,error);
			c.sendMessage(msg);
		}

		@Override
		public void onEvent(int eventType, Bundle bundle) {
			Message msg = c.obtainMessage(0,eventType,0,bundle);
			c.sendMessage(msg);
		}

	}


}
