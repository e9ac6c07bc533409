/*
 * Receives push-service callbacks and turns each incoming payload into a system notification.
 * onBind stores the device id in preferences. When the user's message_status setting is blank or
 * "1", onMessage parses the payload as JSON into a PushMessage and passes it to showNotifycation.
 * That method builds the Intent to launch from the message's action parameters: the target
 * activity comes from goPath, and for some type values a url extra gets a local base path in front
 * of it. The community code and name are attached as well. The application field is set in both
 * onBind and onMessage, and showNotifycation fills it in if it is still null.
 */
package com.iflytek.cip.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.PushMessage;
import com.iflytek.pushclient.PushReceiver;

import java.io.File;
import java.util.Map;

/**
 * 消息推送监听
 */
public class CIPPushReceiver extends PushReceiver {

	private CIPApplication application;
	private CIPAccountDao accountDao;

	@Override
	protected void onBind(Context context, String did, String token,
			int errorCode) {
		Log.d("xxcai", "did = " + did);
		Log.d("xxcai",
				"userId = "
						+ ((CIPApplication) context.getApplicationContext())
								.getString("userId"));
		application = (CIPApplication) context.getApplicationContext();
		accountDao = new CIPAccountDao(context);
		// A null id is stored as an empty string, so the "did" preference is written on every
		// bind.
		if (did != null) {
			PreferencesUtils.putString(context, "did", did);
		} else {
			PreferencesUtils.putString(context, "did", "");
		}

	}

	@Override
	protected void onUnBind(Context context, String did, String token,
			int errorCode) {
	}

	@Override
	protected void onTags(Context context, String tag, String group,
			int errorCode) {

	}

	@Override
	protected void onMessage(Context context, String topic, byte[] payload) {
		application = (CIPApplication) context.getApplicationContext();
		// 判断是否开启消息提醒
		if(StringUtils.isBlank(application.getString("message_status")) || "1".equals(application.getString("message_status"))){
			if (payload != null) {
				// Bytes are decoded with the platform default charset.
				String message = new String(payload);
				Log.d("CIPPushReceiver", "推送结果: " + message);
				// Any exception from parsing or from building the notification is caught here and
				// logged, and the message is dropped.
				try {
					PushMessage pushMsg = new Gson().fromJson(message,
							PushMessage.class);
					if (pushMsg != null) {
						// Every notification uses id 0, so each new push replaces the previous
						// notification and its pending intent.
						showNotifycation(context, 0, pushMsg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

			}
		}

	}

	@Override
	protected void onClickNotification(Context context, String message,
			String customContentString, String title, String description) {
	}

	@Override
	protected void onStateChanged(Context context, int state) {
	}

	/**
	 * Keeps the first three dot-separated segments. For example, "a.b.c.Main" gives "a.b.c". A
	 * name with three or fewer segments, such as "a.b.Main", gives null.
	 */
	private String getPackageName(String goPath) {
		// 通过类名获取包名
		String[] className = goPath.split("\\.");
		if (className.length > 3) {
			// 如果类名截取以后超过3段，取前3段作为包名
			return className[0] + "." + className[1] + "." + className[2];
		} else {
			// 截取不足4段，返回null
			return null;
		}
	}

	/*
	 * 显示notification
	 */
	private void showNotifycation(Context context, int notifyId, PushMessage pm) {
		if(application == null){
			application = (CIPApplication) context.getApplicationContext();
		}
		Intent i = new Intent();
		if (pm != null) {
			if("1".equals(pm.getIsAction())){
				// 如果是1，根据goPath判断跳转页面
				Map<String, Object> actionParam =  pm.getActionParam();
				if(actionParam != null && actionParam.get("goPath") != null){
					// 如果goPath不为空，则跳转到goPath指定的页面，否则跳到首页
					String[] goPath = actionParam.get("goPath").toString().split("@");
					if(goPath.length > 0 && StringUtils.isNotBlank(goPath[0])){
						if("com.iflytek.smartcangzhou".equals(getPackageName(goPath[0]))){
							i.setComponent(new ComponentName("com.iflytek.smartcangzhou", goPath[0]));
						} else {
							i.setComponent(new ComponentName(getPackageName(goPath[0]), goPath[0]));
						}
						// Without a type entry, no url extra is attached even when a url is
						// present.
						if(actionParam.get("type") != null){
							String type = actionParam.get("type").toString();
							String bathPath = "";
							if("1".equals(type)){
								// type为1时url已是完整路径，不需要拼接
							} else if("2".equals(type)){
								// 区域化加载
								String areacode = application.getString("area_encode", "");
								// The area-specific folder is used only when a directory for the
								// stored area_encode exists. Otherwise, or when there is no area
								// code, the shared page folder is used.
								if(!TextUtils.isEmpty(areacode)){
									File file = new File(application.getFilesDir().getAbsolutePath()
											+ "/cip/public/wcportal/0.0.1/" + areacode);
									if(file.exists()){
										bathPath = "file://" + application.getFilesDir().getAbsolutePath()
												+ "/cip/public/wcportal/0.0.1/" + areacode +"/page/";
									} else {
										bathPath = "file://" + application.getFilesDir().getAbsolutePath()
												+ "/cip/public/wcportal/0.0.1/page/";
									}
								} else {
									bathPath = "file://" + application.getFilesDir().getAbsolutePath()
											+ "/cip/public/wcportal/0.0.1/page/";
								}
							} else if("3".equals(type)){
								// 本地加载
								bathPath = "file://" + Environment.getExternalStorageDirectory() + File.separator +
										"CIP_DOWNLOAD" + File.separator;
							}
							// For type 1 or any unlisted type, the base path stays empty and the
							// url is used as given. The whole actionParam map, including goPath
							// and type, is appended as JSON in a params query. The result goes
							// under extra_url for CrossActivity and under url for any other
							// target.
							if(actionParam.get("url") != null){
								if("com.iflytek.cip.activity.CrossActivity".equals(goPath[0])){
                                    i.putExtra("extra_url", bathPath + actionParam.get("url").toString() + "?params=" + new Gson().toJson(actionParam));
                                } else {
                                    i.putExtra("url", bathPath + actionParam.get("url").toString() + "?params=" + new Gson().toJson(actionParam));
                                }
							}
						}
					}
				} else {
					// 原生跳到首页
					i.setComponent(new ComponentName("com.iflytek.cip",
							"com.iflytek.cip.activity.HomeActivity"));
				}
			}

			if ("".equals(pm.getBusinessType())) {
				// 占位
			}

			if ("".equals(pm.getIsAction())) {
			}

			// 传递社区信息
			i.putExtra("community_code",
					application.getString("community_code"));
			i.putExtra("community_name",
					application.getString("community_name"));

		}
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code, so a tap opens this message's target rather than an older one.
		PendingIntent pi = PendingIntent.getActivity(context, notifyId, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(
						R.drawable.cangzhou_logo)
				.setTicker("城市令")
				.setContentTitle(pm.getTitle())
				.setContentText(pm.getContent()).setNumber(1)
				.setContentIntent(pi).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL).build();

		// 点击后自动消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notifyId, notification);
	}

}
