/*
 * Mirrors DataDownloader for uploads. uploadData creates a t object in the inherited field e and
 * passes it the wrapped listener, the target url and the byte buffer.
 */
package com.iflytek.cloud;

import android.content.Context;

import com.iflytek.cloud.thirdparty.aj;
import com.iflytek.cloud.thirdparty.r;
import com.iflytek.cloud.thirdparty.t;

/**
 * 上传用户数据。
 * @see DataDownloader
 */
public class DataUploader extends r {
	
	public DataUploader(Context context){
		super(context);
	}
	
	@Override
	protected boolean b_(){
		return true;
	}
	
	/**
	 * 上传指定的数据，上传结果通过回调接口返回。
	 * @param listener 监听上传进度和回调结果的接口。
	 * @param data 待上传的数据缓冲区。
	 * @return 0表示接口调用成功，其他值为错误码
	 */
	public int uploadData(SpeechListener listener,String url,byte[] data){
        int ret = ErrorCode.SUCCESS;
		
		try{
			this.e = new t(a_4,c_3,a("upload"));
			((t)this.e).a(new r.a(listener),url,data);
		
		}catch(SpeechError e){
			// A SpeechError's own code is returned; other throwables return 20999, and both are
			// passed to aj.a.
			ret = e.getErrorCode();
			aj.a(e);
		}catch(Throwable e){
			ret = 20999;
			aj.a(e);
		}
		
	    return ret;
	}
}
