/*
 * Starts a download through the r base class. downloadData builds a t object, stores it in the
 * inherited field e, and hands it the caller's listener wrapped in r.a.
 */
package com.iflytek.cloud;

import android.content.Context;

import com.iflytek.cloud.thirdparty.aj;
import com.iflytek.cloud.thirdparty.r;
import com.iflytek.cloud.thirdparty.t;

/**
 * 从服务器下载数据。
 * @see DataUploader
 */
public class DataDownloader extends r {

	public DataDownloader(Context context){
		super(context);
	}
	
	@Override
	protected boolean b_(){
		return true;
	}
	
	/**
	 * 下载数据，下载事件和数据通过回调接口返回。
	 * 
	 * @param listener 监听下载事件和返回数据的回调接口
	 * @return 0表示接口调用成功，其他值为错误码
	 */
	public int downloadData(SpeechListener listener){
        int ret = ErrorCode.SUCCESS;
		
		try{
			this.e = new t(a_4,c_3,a("download"));
			((t)this.e).a(new r.a(listener));
		
		}catch(SpeechError e){
			ret = e.getErrorCode();
			aj.a(e);
		}catch(Throwable e){
			// Any other failure maps to the fixed code 20999; both failure paths also pass the
			// throwable to aj.a.
			ret = 20999;
			aj.a(e);
		}
		
	    return ret;
	}
}
