/*
 * Exposes user-account operations to a hybrid web page. The page calls execute with an action
 * name, and the plugin answers through the CallbackContext or by loading a JavaScript call into
 * the web view. Account data comes from CIPAccountDao, keyed by the "userId" string stored in the
 * application, and login state comes from application.isLogin(). Deferred work (the device id, the
 * logout broadcast and VolleyUtil network replies) goes through a Handler into handleMessage,
 * using message codes shared between execute, VolleyUtil and the handler. pluginInitialize must
 * run before execute, since it creates the DAO, Gson and handler.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.UnifiedRouting;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.bean.DeviceInfo;
import com.squareup.otto.BasicBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements Handler.Callback so one object receives both the plugin calls and the messages it
 * posts to itself, on the thread that ran pluginInitialize.
 */
public class UserPlugin extends AbsPlugin implements android.os.Handler.Callback {

	public static final String PLUGIN_NAME = "UserPlugin";
	private Handler mHandler;
	/**
	 * Set only by "login" and "unLogin". onActivityResult reads it for request code 12345, so it
	 * holds the context of the most recent of those two calls.
	 */
	private CallbackContext callbackContext;
	private VolleyUtil mVolleyUtil;
	/**
	 * Every lookup through this DAO uses the "userId" string stored in the application.
	 */
	public CIPAccountDao cipAccountDao;
	public CIPApplication application;
	public Gson gson;
	/**
	 * Initialized at construction, unlike the other fields. Both logout paths post "exit_login" on
	 * it.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application =(CIPApplication) activityInterface.getActivity().getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		// The Handler uses this plugin as its callback, so every message lands in handleMessage.
		// VolleyUtil gets the same Handler, so its network replies arrive there too.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
	}

	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		// Looked up once per call, before the action is known. The result is null when no account
		// row matches the stored user id.
		CIPAccount accountinfo =  cipAccountDao.getAccountByUserId(application.getString("userId"));
		
		// When logged in with a stored account, this returns the account JSON. When logged in with
		// no matching row, it sends no reply at all. When logged out, it returns "{}".
		if("getUser".equals(action)){
			if (application.isLogin()) {
				if(accountinfo!=null){
					callbackContext.success(gson.toJson(accountinfo));
				}
			} else {// 未登录
				callbackContext.success("{}");
			}
			return true;
		}else if (StringUtils.isEquals("isLogin", action)) {
			if (application.isLogin()) {// 已登录
				callbackContext.success(gson.toJson(accountinfo));
			} else {
				UnifiedRouting.getInstance().toLoginWeb(activityInterface.getActivity());
			}
			return true;
		} else if (StringUtils.isEquals("getData", action)) {
			// The stored string is parsed into AreaBean and serialized again, so only fields
			// AreaBean declares reach the page. If the string is empty, no reply is sent.
			String areaBeanStr = application.getString("area_bean");
			if (!StringUtils.isEmpty(areaBeanStr)) {
				Gson gson = new Gson();
				AreaBean bean = gson.fromJson(areaBeanStr, AreaBean.class);
				callbackContext.success(new Gson().toJson(bean));
			}
			return true;
		} else if (StringUtils.isEquals("getDevice", action)) {
			
			// The context rides in msg.obj. The reply is produced in handleMessage case 12401,
			// after execute has already returned true.
			Message msg = new Message();
			msg.what = 12401;
			msg.obj = callbackContext;
			mHandler.sendMessage(msg);
			return true;
		} else if (StringUtils.isEquals("userInvalid", action)) {
			// Clears the stored session strings, then lets handleMessage case 6666 clear the token
			// again and post "exit_login". Nothing is sent back to the page, and nothing happens
			// when the user is already logged out.
			if (application.isLogin()) {
				application.setString("userPhone", "");
				// 实名认证是否过期
				application.setString("user_certify", "");
				application.setString("loginName", "");
				application.setString("userId", "");
				application.setString("is_volunteer", "");
				application.setString("positionX", "");
				application.setString("positionY", "");
				application.setString("invite_code", "");// qq,wx登录，第一次登录时，绑定手机成功，自动登录成功后的邀请码
				application.setString("token", "");
				mHandler.sendEmptyMessage(6666);
			}
			return true;
		}else if (StringUtils.isEquals("isAuth", action)) {
			if (application.isLogin()) {// 已登录
				// Only status "1" answers the page. Status "0" shows a toast, and the other listed
				// statuses fall through without any reply.
				if ("1".equals(accountinfo.getAUTH_STATUS())) {
					callbackContext.success("{}");
				} else if ("0".equals(accountinfo.getAUTH_STATUS())) {
					BaseToast.showToastNotRepeat(activityInterface.getActivity(), "该服务需实名，您的实名认证审核中，请稍候！", 2000);
					
				}else if ("2".equals(accountinfo.getAUTH_STATUS()) || "4".equals(accountinfo.getAUTH_STATUS())) {
					
				} else if ("-1".equals(accountinfo.getAUTH_STATUS())) {
				}
			} else {
				BaseToast.showToastNotRepeat(activityInterface.getActivity(), "请登录", 2000);
				UnifiedRouting.getInstance().toLoginWeb(activityInterface.getActivity());
			}
			return true;
		}else if ("refreshUser".equals(action)) {
			if (application.isLogin()) {// 已登录
				callbackContext.success(gson.toJson(accountinfo));
			} else {// 未登录
				callbackContext.success("{}");
			}
			return true;
		}else if ("login".equals(action)) {
			this.callbackContext = callbackContext;
			if (application.isLogin()) {// 已登录
				Map<String,String> jsonMap = new HashMap<String,String>();
				jsonMap.put("token", application.getString("token"));
				String jsResult = new Gson().toJson(jsonMap);
				// Status 10000 with keepCallback set leaves the page callback registered, so
				// onActivityResult can later send the token through the same context.
				PluginResult dataResult = new PluginResult(
						10000, jsResult);
				
				dataResult.setKeepCallback(true);
				callbackContext.sendPluginResult(dataResult);
			} else {// 未登录
				//所有登录都时统一登录模块代码
				UnifiedRouting.getInstance().toLoginWeb(activityInterface.getActivity());
			}
			return true;
		}else if ("unLogin".equals(action)) {
			// Clears the same session strings as userInvalid. It also removes "token" from the
			// "cross_prefers" preferences and posts "exit_login" directly on the calling thread
			// rather than through the handler.
			this.callbackContext = callbackContext;
			if (application.isLogin()) {// 已登录
				application.setString("userPhone", "");
				// 实名认证是否过期
				application.setString("user_certify", "");
				application.setString("loginName", "");
				application.setString("userId", "");
				application.setString("is_volunteer", "");
				application.setString("positionX", "");
				application.setString("positionY", "");
				application.setString("invite_code", "");// qq,wx登录，第一次登录时，绑定手机成功，自动登录成功后的邀请码
				application.setString("token", "");
				application.setString("token", "");
				SharedPreferences sp = activityInterface.getActivity().
                        getSharedPreferences("cross_prefers", 0);
				SharedPreferences.Editor editor = sp.edit();
                editor.remove("token");
                // commit writes synchronously, so the token is off disk before the bus post that
                // follows.
                editor.commit();
				mBasicBus.post("exit_login");
			} else {// 未登录
			}
			return true;
		}else {
			// Unknown actions return false so the hybrid framework can treat them as unhandled.
			return false;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityInterface.getActivity();
		// Request 100 reloads only on RESULT_OK, while request 200 reloads whatever the result
		// code.
		if (Activity.RESULT_OK==resultCode && 100 == requestCode) {
			webView.reload();
		}
		if (requestCode == 200) {
			webView.reload();
		}else if (requestCode == 12345) {
			//登录
			Map<String,String> jsonMap = new HashMap<String,String>();
			// For request 12345 the token is read after the activity returns, whatever the result
			// code. It is pushed through the context stored by an earlier "login" or "unLogin"
			// call, so one of those must have run first.
			jsonMap.put("token", application.getString("token"));
			String jsResult = new Gson().toJson(jsonMap);
			PluginResult dataResult = new PluginResult(
					10000, jsResult);
			
			dataResult.setKeepCallback(true);
			callbackContext.sendPluginResult(dataResult);
		}
	}
	//获取认证信息
	private void getCertifyInfo(CIPAccount accountinfo,String jsMethod){
		// Sends the account token to VolleyUtil with code 4099, so the reply reaches handleMessage
		// case 4099. That reply carries jsMethod, which names the page function to call with the
		// result.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token",  accountinfo.getToken());
		
		mVolleyUtil.init("5eaaef1ea4dd48258e28910ab8b42ae6",
				dataMap, 4099, false,
				false, "",jsMethod);
	}
	@SuppressWarnings("unused")
	@Override
	public boolean handleMessage(Message msg) {
		// A message whose what matches VolleyUtil's cancel code is dropped once. Resetting the
		// code to -1 means later messages with that code are handled normally.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}else {
			switch (msg.what) {
	
			case 4099://获取认证信息
				
				SoapResult bllresult = (SoapResult) (msg.obj);
				// The account is reread from the DAO rather than carried with the request, so the
				// reply is merged into the row currently stored.
				CIPAccount accountinfo = cipAccountDao.getAccountByUserId(application.getString("userId",""));
				if (bllresult.isFlag()) {
					String result = bllresult.getData();
					if (StringUtils.isNotBlank(result)) {
						
						
						JsonParser parser = new JsonParser();
						
						// Top-level fields are copied unconditionally. Each extInfo field is
						// copied only when present and non-empty, so a missing ext field keeps the
						// stored value.
						JsonObject jo = parser.parse(bllresult.getData()).getAsJsonObject();
						JsonObject extIfo = jo.getAsJsonObject("extInfo");
						accountinfo.setDid(jo.get("did").getAsString());
						accountinfo.setId(jo.get("id").getAsString());
						accountinfo.setLoginName(jo.get("loginName").getAsString());
						accountinfo.setName(jo.get("name").getAsString());
						accountinfo.setNickName(jo.get("nickName").getAsString());
						accountinfo.setPassword(jo.get("password").getAsString());
						accountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
						accountinfo.setSfzh(jo.get("sfzh").getAsString());
						accountinfo.setToken(jo.get("token").getAsString());
						if (extIfo != null) {
							if (extIfo.get("USER_ID") != null && !TextUtils.isEmpty(extIfo.get("USER_ID").getAsString())) {
								accountinfo.setUSER_ID(extIfo.get("USER_ID").getAsString());
							}
							if (extIfo.get("validState") != null && !TextUtils.isEmpty(extIfo.get("validState").getAsString())) {
								LogUtil.getInstance().i("uccp的用户认证等级=="+extIfo.get("validState").getAsString());
							}
							if (extIfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extIfo.get("USER_TYPE").getAsString())) {
								accountinfo.setUSER_TYPE(extIfo.get("USER_TYPE").getAsString());
							}
							if (extIfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extIfo.get("MOBILE_PHONE").getAsString())) {
								accountinfo.setMOBILE_PHONE(extIfo.get("MOBILE_PHONE").getAsString());
							}
							if (extIfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extIfo.get("AUTHENTICATE_LEVEL").getAsString())) {
								accountinfo.setAUTHENTICATE_LEVEL(extIfo.get("AUTHENTICATE_LEVEL").getAsString());
							}
							if (extIfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extIfo.get("REALNAME_CODE").getAsString())) {
								accountinfo.setREALNAME_CODE(extIfo.get("REALNAME_CODE").getAsString());
							}
							if (extIfo.get("SEX") != null && !TextUtils.isEmpty(extIfo.get("SEX").getAsString())) {
								accountinfo.setSEX(extIfo.get("SEX").getAsString());
							}
							if (extIfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extIfo.get("AREA_CODE").getAsString())) {
								accountinfo.setAREA_CODE(extIfo.get("AREA_CODE").getAsString());
							}
							if (extIfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extIfo.get("AUTH_STATUS").getAsString())) {
								accountinfo.setAUTH_STATUS(extIfo.get("AUTH_STATUS").getAsString());
							}
							if (extIfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extIfo.get("INVITED_CODE").getAsString())) {
								accountinfo.setINVITED_CODE(extIfo.get("INVITED_CODE").getAsString());
							}
							if (extIfo.get("LATITUDE") != null && !TextUtils.isEmpty(extIfo.get("LATITUDE").getAsString())) {
								accountinfo.setLATITUDE(extIfo.get("LATITUDE").getAsString());
							}
							if (extIfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extIfo.get("LONGITUDE").getAsString())) {
								accountinfo.setLONGITUDE(extIfo.get("LONGITUDE").getAsString());
							}
							
							if (extIfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extIfo.get("RESIDENCE_FULL").getAsString())) {
								accountinfo.setRESIDENCE_FULL(extIfo.get("RESIDENCE_FULL").getAsString());
							}
							if (extIfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extIfo.get("RESIDENCE_DETAIL").getAsString())) {
								accountinfo.setRESIDENCE_DETAIL(extIfo.get("RESIDENCE_DETAIL").getAsString());
							}
							if (extIfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extIfo.get("AUTH_TYPE").getAsString())) {
								
								accountinfo.setAUTH_TYPE(extIfo.get("AUTH_TYPE").getAsString());
								
							}
							if (extIfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extIfo.get("HAND_PHOTO_URL").getAsString())) {
								accountinfo.setHAND_PHOTO_URL(extIfo.get("HAND_PHOTO_URL").getAsString());
								
							}
							if (extIfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extIfo.get("IDCARD_BACK_URL").getAsString())) {
								accountinfo.setIDCARD_BACK_URL(extIfo.get("IDCARD_BACK_URL").getAsString());
								
							}
							if (extIfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extIfo.get("IDCARD_FRONT_URL").getAsString())) {
								accountinfo.setIDCARD_FRONT_URL(extIfo.get("IDCARD_FRONT_URL").getAsString());
								
							}
							// These two use toString rather than getAsString, so they store the
							// JSON text of the element. A string value therefore keeps its quotes,
							// and an array is stored in its JSON form.
							if (extIfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extIfo.get("AUTH_STATUS_ALL").toString())) {
								accountinfo.setAUTH_STATUS_ALL(extIfo.get("AUTH_STATUS_ALL").toString());
								
							}
							if (extIfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extIfo.get("AUTH_TYPE_ALL").toString())) {
								accountinfo.setAUTH_TYPE_ALL(extIfo.get("AUTH_TYPE_ALL").toString());
								
							}
							// user_certify mirrors the merged AUTH_STATUS. The refresh flag is set
							// only when extInfo was present in the reply.
							application.setString("user_certify", accountinfo.getAUTH_STATUS());
							application.setIsRefresh("isRefreshUser", true);
						}
						cipAccountDao.saveOrUpdateAccount(accountinfo);
						// The row is read back after saving, so the page receives the account as
						// stored. It is passed to the jsMethod carried in the SoapResult.
						CIPAccount accountinfo2 = cipAccountDao.getAccountByUserId(application.getString("userId"));
						webView.loadUrl(CommUtil.formatCrossJsMethod(bllresult.getJsMethod(), gson.toJson(accountinfo2)));
					}
				}
				
				break;
	
			case 6666://登出事件
				application.setString("token", "");
				// Registering before the post and unregistering after makes this plugin a
				// subscriber only while this one post is delivered.
				mBasicBus.register(this);
				mBasicBus.post("exit_login");
				mBasicBus.unregister(this);
				break;
			case 12401:
				CallbackContext callbackContext = (CallbackContext) msg.obj;
				Map<String, String> map=new HashMap<String, String>();
				// The callback id is used as the JavaScript function name. The device UUID
				// therefore reaches the page through loadUrl rather than callbackContext.success.
				map.put("deviceId", DeviceInfo.getDefaultDeviceInfo(activityInterface.getActivity()).getUUID());
				webView.loadUrl(CommUtil.formatCrossJsMethod(callbackContext.getCallbackId(), map));
				
				break;
	
			default:
				break;
			}
		}
		// Returning false lets Handler.handleMessage run as well, which does nothing for a plain
		// Handler like this one.
		return false;
	}
		

}
