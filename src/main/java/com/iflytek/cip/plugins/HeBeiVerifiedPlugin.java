/*
 * Connects two actions from the hybrid web layer to native screens. One opens the login screen;
 * the other opens a real-name verification web page in CrossActivity and waits for its result. If
 * that page returns RESULT_OK with the expected request code, the stored token is sent through
 * VolleyUtil, and the reply comes back on mHandler as message 20633. The handler then rebuilds a
 * CIPAccount from the JSON, saves it, updates app-wide settings, posts refresh events and answers
 * the web callback. Every other outcome reaches the web side through the same handler as a JSON
 * object whose "success" field is "failed".
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.RefreshCrossWebEvent;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HeBeiVerifiedPlugin extends AbsPlugin {

    /**
     * Action names compared in execute; any other action goes to the base plugin.
     */
    public static final String tencentVerified = "tencentVerified";
    public static final String wxLogin = "wxLogin";
    /**
     * Also used as a Handler message code, like the two constants below;
     * CROSS_VERIFIED_CALLBACK_REQUEST is both an activity request code and a message code.
     */
    public static final int CALLBACK_FAILED = 10012; //返回失败
    /**登录成功后的回调接口*/
    public static final int LOGIN_SUCCESS_RESULT = 10945;
    /**跳转实名认证界面的请求码*/
    public static final int CROSS_VERIFIED_CALLBACK_REQUEST = 109283;
    /**
     * Overwritten on every execute call. The 20633 branch answers whatever callback is stored here
     * when the reply arrives, not the one captured by toVerified.
     */
    private CallbackContext mCallbackContext;
    private ProgressDialog progressDialog; //网络请求加载等待框
    private VolleyUtil volleyUtil;
    private BasicBus mBasicBus;
    /**
     * The same DAO instance is read by updateUserInfo and by the handler when it saves the
     * refreshed account.
     */
    private CIPAccountDao cipAccountDao;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();

        // pluginInitialize must run before the verification flow, because updateUserInfo and the
        // handler use the dialog, DAO and VolleyUtil built here. Cancelable means the user can
        // dismiss the dialog with the back key.
        progressDialog = new ProgressDialog(activityInterface.getActivity());
        progressDialog.setMessage("正在更新实名信息...");
        progressDialog.setCancelable(true);
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        // VolleyUtil receives mHandler, so network replies are delivered as Messages whose what is
        // the code passed to init. Field initializers run during construction, so mHandler already
        // exists at this point.
        volleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
        mBasicBus = MessageBus.getBusInstance();

    }

    @Override
    public boolean execute(String action, String rawArgs,CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so that later asynchronous replies know which web callback to
        // answer.
        this.mCallbackContext = callbackContext;
        LogUtil.getInstance().i("微信相关插件action=" + action + "rawArgs=" + rawArgs);

        // Starts LoginActivity and returns true without answering the callback.
        if (wxLogin.equals(action)) {
            LogUtil.getInstance().i("跳转到河北沧州，公安终极认证界面");
            Intent intent = new Intent(activityInterface.getActivity(),LoginActivity.class);
            activityInterface.getActivity().startActivity(intent);
            return true;
        }else if (tencentVerified.equals(action)) {
            LogUtil.getInstance().i("跳转到河北沧州，公安终极认证界面");
            // The web callback is answered later, asynchronously, through mHandler.
            toVerified(callbackContext);
            return true;
        }
        return super.execute(action, rawArgs, callbackContext);
    }

    /**
     * Looks up the account for the userId kept in app settings and opens the verification page for
     * it, registering a result listener. When no stored account matches, no activity starts and
     * the callback gets no reply on this path.
     */
    public void toVerified(final CallbackContext callbackContext) {

    	CIPAccountDao cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
    	CIPAccount cipAccount =  cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
    	if (cipAccount != null) {
    		LogUtil.getInstance().i("跳转到实名认证界面");

            Intent intent = new Intent(activityInterface.getActivity(),CrossActivity.class);
			// The page address carries the stored mobile phone and login name as query parameters.
			intent.putExtra("extra_url", "http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/population_auth.html?mobile="+cipAccount.getMOBILE_PHONE()+"&loginname="+cipAccount.getLoginName());
			// The anonymous AbsPlugin serves only as the receiver of onActivityResult. It captures
			// the final callbackContext parameter so that failures reply to the callback from this
			// call.
			activityInterface.startActivityForResult(new AbsPlugin() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent intent) {
					LogUtil.getInstance().i("接收到实名认证的状态回调requestCode="+requestCode+"resultCode="+resultCode);
					// The profile refresh runs only for RESULT_OK together with
					// CROSS_VERIFIED_CALLBACK_REQUEST; any other combination posts CALLBACK_FAILED
					// with the captured callback.
					if (resultCode == Activity.RESULT_OK) {
						if (CROSS_VERIFIED_CALLBACK_REQUEST == requestCode) {
							updateUserInfo();  //若是从办事大厅走的实名认证，跳转回到该app后重新获取用户信息（认证状态需要更新）
							LogUtil.getInstance().i("从办事大厅走实名认证，回调=="+requestCode);
						}else{
							// Going through mHandler rather than replying directly delivers the
							// answer on the looper thread the handler was created on.
							Message msg = new Message();
							msg.what = CALLBACK_FAILED;
							msg.obj = callbackContext;
							mHandler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what = CALLBACK_FAILED;
						msg.obj = callbackContext;
						mHandler.sendMessage(msg);
					}
				}
			}, intent, CROSS_VERIFIED_CALLBACK_REQUEST);
		}
    }

    /**
     * Central dispatcher for this plugin. It handles the failure code, the login-success code, the
     * verification request code and 20633, which is the reply to updateUserInfo's request. Any
     * other code is ignored.
     */
    private  Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Failure is still reported through success(), with "success" set to "failed", so
                // the web side must check the field rather than the callback channel.
                case CALLBACK_FAILED:
                    CallbackContext callbackContext = (CallbackContext) msg.obj;
                    if (callbackContext != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("success", "failed");
                            callbackContext.success(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LOGIN_SUCCESS_RESULT:
                    CallbackContext callbackContext1 = (CallbackContext) msg.obj;
                    if (callbackContext1 != null) {
                        callBackSuccess(callbackContext1);
                    }
                    break;
				// Dismisses the wait dialog before replying with "success" set to "success".
				case CROSS_VERIFIED_CALLBACK_REQUEST:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					CallbackContext callbackContext2 = (CallbackContext) msg.obj;
					if (callbackContext2 != null) {
						callBackSuccess(callbackContext2);
					}
					break;
                // Only a result whose flag is true is processed; a false flag reaches break
                // without touching the dialog or the callback.
                case 20633: {
                    SoapResult result = (SoapResult) msg.obj;
                    if (result.isFlag()) {
                        LogUtil.getInstance().i("根据token获取到最新的用户信息");
                        try {
                            // A missing top-level field makes get return null, and an absent
                            // extInfo makes extInfo null; the resulting exception is caught below,
                            // which dismisses the dialog and reports failure.
                            JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
							CIPApplication.sApp.setString("thirdLogin", "false");
							JsonObject extInfo = jo.getAsJsonObject("extInfo");
							CIPAccount cipAccount = new CIPAccount();
							cipAccount.setDid(jo.get("did").getAsString());
							cipAccount.setId(jo.get("id").getAsString());
							cipAccount.setLoginName(jo.get("loginName").getAsString());
							cipAccount.setName(jo.get("name").getAsString());
							// An empty nickName falls back to the login name. A non-empty extInfo
							// nickName further down overrides either value.
							String nickName = jo.get("nickName").getAsString();
							if (!StringUtils.isEmpty(nickName)) {
								cipAccount.setNickName(nickName);
							} else {
								cipAccount.setNickName(jo.get("loginName").getAsString());
							}
							cipAccount.setPassword(jo.get("password").getAsString());
							cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
							CIPApplication.sApp.setString("gesture_head",jo.get("photoUrl").getAsString());
							// The phone number is stored only after AESEncryptorUtils.encode;
							// userPhone below is stored the same way.
							CIPApplication.sApp.setString("gesture_phone", AESEncryptorUtils.encode(jo.get("phone").getAsString()));
							cipAccount.setSfzh(jo.get("sfzh").getAsString());
							cipAccount.setToken(jo.get("token").getAsString());
							// The token is stored twice; updateUserInfo reads the utoken copy for
							// the next refresh.
							cipAccount.setUtoken(jo.get("token").getAsString());
                            cipAccount.setErrorTime("");
							// Each optional extInfo value is copied only when present and
							// non-empty. Because cipAccount is a new object, an absent key leaves
							// that field at whatever a fresh CIPAccount holds, not the old stored
							// value.
							if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
								cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
								System.out.println("user_id :" + extInfo.get("USER_ID").getAsString());
							}
							if (extInfo.get("validState") != null && !TextUtils.isEmpty(extInfo.get("validState").getAsString())) {
								cipAccount.setValidState(extInfo.get("validState").getAsString());
							}
							if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
								cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
							}
							// These two values are checked only for presence, so an empty string
							// is still stored.
							if (extInfo.get("gestureCbStatus") != null) {
								cipAccount.setGestureCbStatus((extInfo.get("gestureCbStatus").getAsString()));
								Log.i("gestureCbStatus",extInfo.get("gestureCbStatus").getAsString());
							}
							if (extInfo.get("gesturePassword") != null) {
								cipAccount.setGesturePassword(extInfo.get("gesturePassword").getAsString());
							}
							if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
								cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
							}
							if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
								cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
							}
							if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
								cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
							}
							if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
								cipAccount.setSEX(extInfo.get("SEX").getAsString());
							}
							if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
								cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
							}
							if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
								cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
							}
							if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
								cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());;
							}
							if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
								cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
							}
							if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
								cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
							}
							if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
								cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
							}
							if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
								cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
							}
							if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
								cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
							}
							if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
								cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
							}
							if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
								cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
							}
							if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
								cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
							}
							// toString gives the JSON text, so quoted strings, arrays or objects
							// are stored verbatim. For example, a string value abc is kept as
							// "abc", quotes included, and even an empty string passes the check as
							// two quote characters.
							if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
								cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
							}
							if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
								cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
							}

							// userId is replaced from the response before the lookup of the
							// existing record further down, so that lookup uses the new id.
							if (!TextUtils.isEmpty(jo.get("id").getAsString())) {
								CIPApplication.sApp.setString("userId", jo.get("id").getAsString());
							}
							if (!TextUtils.isEmpty(jo.get("loginName").getAsString())) {
								CIPApplication.sApp.setString("loginName", jo.get("loginName").getAsString());
							}
							if (StringUtils.isNotBlank(jo.get("phone").getAsString())) {
								CIPApplication.sApp.setString("userPhone",AESEncryptorUtils.encode(jo.get("phone").getAsString()));
							}
							// LEGAL_PERSON_TYPE and LEGAL_REPRESENTATIVE_IDCARD are stored as JSON
							// text via toString, while the later fields in this group use
							// getAsString.
							if (extInfo.get("LEGAL_PERSON_TYPE") != null
									&& !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString())) {
								cipAccount.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
							}
							if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null
									&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())) {
								cipAccount.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
							}
							if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null
									&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())) {
								cipAccount.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
							}
							// The emptiness check runs on the JSON text, so an empty string passes
							// it; the inner isEmpty on the plain value is what keeps the earlier
							// nickname in that case.
							if (extInfo.get("nickName") != null
									&& !TextUtils.isEmpty(extInfo.get("nickName").toString())) {
								String nName = extInfo.get("nickName").getAsString();
								if (!StringUtils.isEmpty(nName)) {
									cipAccount.setNickName(nName);
								}
							}
							if (extInfo.get("OFFICE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString())) {
								cipAccount.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").getAsString());
							}
							if (extInfo.get("ORG_CODE") != null && !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString())) {
								cipAccount.setORG_CODE(extInfo.get("ORG_CODE").getAsString());
							}
							if (extInfo.get("TAX_CODE") != null && !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString())) {
								cipAccount.setTAX_CODE(extInfo.get("TAX_CODE").getAsString());
							}
							if (extInfo.get("USC_CODE") != null && !TextUtils.isEmpty(extInfo.get("USC_CODE").toString())) {
								cipAccount.setUSC_CODE(extInfo.get("USC_CODE").getAsString());
							}
							if (extInfo.get("AIC_CODE") != null && !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString())) {
								cipAccount.setAIC_CODE(extInfo.get("AIC_CODE").getAsString());
							}
							if (extInfo.get("OTHER_CODE") != null && !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString())) {
								cipAccount.setOTHER_CODE(extInfo.get("OTHER_CODE").getAsString());
							}
							if (extInfo.get("EMAIL") != null && !TextUtils.isEmpty(extInfo.get("EMAIL").toString())) {
								cipAccount.setCOMPANY_EMIAL(extInfo.get("EMAIL").getAsString());
							}
							if (extInfo.get("ORG_TYPE_NAME") != null && !TextUtils.isEmpty(extInfo.get("ORG_TYPE_NAME").toString())) {
								cipAccount.setCOMPANY_TYPE(extInfo.get("ORG_TYPE_NAME").getAsString());
							}
							if (extInfo.get("FOUND_TIME") != null && !TextUtils.isEmpty(extInfo.get("FOUND_TIME").toString())) {
								cipAccount.setBUILD_TIME(extInfo.get("FOUND_TIME").getAsString());
							}
							if (extInfo.get("LAST_LOGINTIME") != null && !TextUtils.isEmpty(extInfo.get("LAST_LOGINTIME").toString())) {
								cipAccount.setLAST_LOGIN_TIME(extInfo.get("LAST_LOGINTIME").getAsString());
							}


	                        // user_certify keeps its previous value unless AUTH_STATUS came back
	                        // non-empty.
	                        if(!TextUtils.isEmpty(cipAccount.getAUTH_STATUS())) {
		                        CIPApplication.sApp.setString("user_certify", cipAccount.getAUTH_STATUS());
	                        }
                            // isShow is copied from the existing stored record, since the freshly
                            // built account would otherwise overwrite it on save.
                            CIPAccount tempc = cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
	                        if (tempc != null) {
		                        cipAccount.setIsShow(tempc.getIsShow());
	                        }
							CIPApplication.sApp.setString("userId_1", jo.get("id").getAsString());
							// Saves first, then reloads by userId, so the object posted to
							// mBasicBus is the stored record rather than the in-memory one.
							cipAccountDao.saveOrUpdateAccount(cipAccount);
							cipAccountDao.getAccountList(); //获取到全部登陆过的用户
							CIPAccount c1 = cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId")); //根据自己保存的userid，获取当前用户信息
							c1.getToken();
							mBasicBus.post(c1); //通知更新主界面数据

                            // Sets an app-wide flag; the code that reads it lies outside this
                            // file.
                            CIPApplication.sApp.setIsRefresh("isRefresh",true);

							if (progressDialog != null) {
								progressDialog.dismiss();
							}

                            // Tells listeners on the default EventBus that the cross web view
                            // should refresh.
                            EventBus.getDefault().post(new RefreshCrossWebEvent());

                            MyToast.getInstance().showShort("实名认证成功");
                            // Replies to the latest callback given to execute.
                            callBackSuccess(mCallbackContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // obtainMessage here is the handler's own method, so the failure is
                            // handled as a separate, later message in the CALLBACK_FAILED case.
                            sendMessage(obtainMessage(CALLBACK_FAILED, mCallbackContext));
                        }
                    }

                    break;
                }
            }
        }
    };



    /**
     * Shows the wait dialog first. Here it is dismissed only by the 20633 or
     * CROSS_VERIFIED_CALLBACK_REQUEST branches of mHandler.
     */
    private void updateUserInfo() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        CIPAccount cipAccount = cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
        if (cipAccount != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", cipAccount.getUtoken());
            // Message code 20633 routes the reply back to the matching case in mHandler; the
            // request carries only the stored utoken.
            volleyUtil.init("12386b34fa8648bba89073a4db53a456", params, 20633, false, false, "");
        }
    }

    /**
     * Sends {"success":"success"} as a JSON string; a JSONException from building the object is
     * only printed.
     */
    private void callBackSuccess (CallbackContext callbackContext){
        JSONObject object = new JSONObject();
        try {
            object.put("success", "success");
            callbackContext.success(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears queued messages so that pending replies do not run against a destroyed
            // plugin. Any later use of mHandler would then find it null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The dialog is cancelled and released only if it is showing; otherwise the field keeps
        // its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

}
