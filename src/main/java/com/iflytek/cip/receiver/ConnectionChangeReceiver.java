/*
 * Tracks whether Wi-Fi or mobile data is connected and keeps the answer in a static flag that
 * other code reads through getIsNeting. Each connectivity broadcast, or a direct call to
 * checkNetState, checks Wi-Fi first and then mobile. Whenever either one is connected, it posts a
 * ReloadUrlEvent on the default EventBus.
 */
package com.iflytek.cip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.cip.bean.event.ReloadUrlEvent;

import org.greenrobot.eventbus.EventBus;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	/**
	 * Shared by every instance and caller, and stays false until checkNetState has run at least
	 * once.
	 */
	private static boolean isNeting = false;
	
	public static boolean getIsNeting(){
		return isNeting;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		checkNetState(context);
	}

	public static void checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = null;
		if (manager != null) {
			// 获取wifi连接状态
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			wifi = wifiInfo != null ? wifiInfo.getState() : null;
		}
		// Wi-Fi takes priority: when it is connected, the mobile network is never queried.
		if (NetworkInfo.State.CONNECTED == wifi) {
			EventBus.getDefault().post(new ReloadUrlEvent());
			isNeting = true;
		} else {
			isNeting = false;
			NetworkInfo mobileInfo = manager != null
					? manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
			NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
			if(NetworkInfo.State.CONNECTED == mobile){
				// 网络恢复后重新获取Url
				EventBus.getDefault().post(new ReloadUrlEvent());
				isNeting = true;
			} else{
				isNeting = false;
			}
		}

	}
}
