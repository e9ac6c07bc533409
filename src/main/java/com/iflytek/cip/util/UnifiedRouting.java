/*
 * Opens the app's screens by building Intents. Login goes to LoginActivity, while registration,
 * password recovery, profile completion and real-name verification load H5 pages in CrossActivity
 * through the extra_url extra. The profile and verification routes first look up the current
 * account by the userId held in CIPApplication.sApp and do nothing when no account is found. They
 * start for a result so the calling Activity can react when the page closes.
 */
package com.iflytek.cip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;

/**
 * 统一路由
 */
public class UnifiedRouting {

	private static UnifiedRouting unifiedRouting;
	
	public static UnifiedRouting getInstance() {
		// Double-checked lazy creation: the outer check skips locking once the instance exists,
		// and the inner check stops two threads that both saw null from each creating an instance.
		if (unifiedRouting == null) {
			synchronized (UnifiedRouting.class) {
				if (unifiedRouting == null) {
					unifiedRouting = new UnifiedRouting();
				}
			}
		}
		return unifiedRouting;
	}
	
	/**
	 * 跳转到个人完善基本信息页面
	 */
	public void toUserInfoDetail(Activity context, String ticket) {
		CIPAccountDao ciAccountDao = new CIPAccountDao(context);
		CIPAccount cipAccount = ciAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
		if (cipAccount != null) {
			Intent intent = new Intent(context, CrossActivity.class);
			// The page receives the caller's ticket and the stored account's id as uuid, with
			// userType fixed at 1.
			intent.putExtra("extra_url", "http://gov-portal.example/portal/h5/view/userinfo.html?ticket=" + ticket + "&userType=1&uuid=" + cipAccount.getId());
			context.startActivityForResult(intent, CrossActivity.FINISH_MYINFO_ACTIVITY);
		}
	}

	/**
	 * 跳转到法人完善基本信息页面
	 */
	public void toLegalInfoDetail(Activity context, String ticket) {
		CIPAccountDao ciAccountDao = new CIPAccountDao(context);
		CIPAccount cipAccount = ciAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
		if (cipAccount != null) {
			Intent intent = new Intent(context, CrossActivity.class);
			// Same flow as toUserInfoDetail but loads the corporate-user info page; it uses the
			// same request code, so onActivityResult cannot tell the two apart by code alone.
			intent.putExtra("extra_url", "http://gov-portal.example/portal/h5/view/coruserinfo.html?ticket=" + ticket + "&userType=1&uuid=" + cipAccount.getId());
			context.startActivityForResult(intent, CrossActivity.FINISH_MYINFO_ACTIVITY);
		}
	}

	/**
	 * 跳转到登录页面
	 */
	public void toLoginWeb(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到注册页面
	 */
	public void toRegisterWeb(Context context) {
		Intent intent = new Intent(context, CrossActivity.class);
		intent.putExtra("extra_url", "http://gov-portal.example/portal/h5/view/perregister.html?userType=1");
		context.startActivity(intent);

	}

	/**
	 * 个人找回密码
	 * 
	 * @param userType 用户类型
	 */
	public void toPerfindpwd(Context context, String userType) {
		Intent intent = new Intent(context, CrossActivity.class);
		// userType is appended as given, so the caller chooses which kind of user the recovery
		// page handles.
		intent.putExtra("extra_url", "http://gov-portal.example/portal/h5/view/perfindpwd.html?userType=" + userType);
		context.startActivity(intent);
	}
	
	/**
	 * 跳转实名认证页面
	 */
	public void toVerified(Activity context){
		CIPAccountDao ciAccountDao = new CIPAccountDao(context);
		CIPAccount cipAccount = ciAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
		if(cipAccount != null){
			LogUtil.getInstance().i("跳转到实名认证界面");
			Intent intent = new Intent(context,CrossActivity.class);
			// The verification page is given the account's mobile number and login name as query
			// parameters.
			intent.putExtra("extra_url","http://gov-portal.example/portal/h5/view/population_auth.html?"+"mobile="+cipAccount.getMOBILE_PHONE()+"&loginname="+cipAccount.getLoginName());
			// 实名认证请求码
			context.startActivityForResult(intent, 109283);
		}
	}
	
}
