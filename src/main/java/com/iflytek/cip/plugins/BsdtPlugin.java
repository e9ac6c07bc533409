/*
 * Answers JavaScript calls from the service-hall pages: user info, app info, exit, page jumps, and
 * login or verification routing. Every execute call first reloads the current account from the DAO
 * by the stored userId and decodes it, so each reply reflects the database at call time. When no
 * account is found, a user-info request opens the login page instead of answering. Actions not
 * matched here, including the login and verification routes, fall through to the base plugin's
 * execute. pluginInitialize must run before execute because it creates the DAO and the application
 * reference.
 */
package com.iflytek.cip.plugins;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.UnifiedRouting;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BsdtPlugin extends AbsPlugin implements Handler.Callback {
	// 办事大厅插件
    public static final int BSDT_LOGIN_TAG = 124;
    private final String GET_LOCAL_PERSON_USERINFO = "getPersonUserInfo"; // 获取本地用户存储数据
    private final String GET_LOCAL_LEGAL_USERINFO = "getLegalUserInfo"; // 获取本地用户存储数据
    private final String BSDT_GETUSERINFO = "userInfo"; // 办事大厅获取用户信息
    private final String APPINFO = "appInfo"; // 办事大厅获取应用信息
    private final String EXIT = "exit"; // 办事大厅退出应用
    private final String JUMP = "jump"; // 办事大厅跳转H5
    private final String GOTOLOGIN = "goToLogin"; // 办事大厅跳转至登录
    private final String toVerified = "toVerified"; // 办事大厅跳转至认证

    private CIPApplication application;
    private Context mContext;
    private Handler mHandler;
    
    private CIPAccount cipAccount;
    CIPAccountDao cipAccountDao;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        mHandler = new Handler(this);
        mContext = activityInterface.getActivity();
        application = (CIPApplication) activityInterface.getActivity()
                .getApplicationContext();
        cipAccountDao = new CIPAccountDao(mContext);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        return super.onOverrideUrlLoading(url);
    }

    @Override
    public boolean execute(String action, String rawArgs,
                           CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        LogUtil.getInstance().i("网办js交互action======" + action + "params===" + rawArgs);
        // An exception here is only logged; cipAccount then keeps whatever an earlier call stored.
        try {
            if (cipAccountDao != null) {
                cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
                if (cipAccount != null) {
                    cipAccount.deCode();
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().i("获取用户信息异常=" + e.getMessage());
        }
        // All three user-info action names share one reply built from the same account fields.
        if (GET_LOCAL_PERSON_USERINFO.equals(action)||GET_LOCAL_LEGAL_USERINFO.equals(action)||BSDT_GETUSERINFO.equals(action)) {
            try {
                CIPAccount cipAccount = this.cipAccount;
                if (cipAccount != null) {
                    JSONObject json = new JSONObject();
                    json.put("userId", cipAccount.getId());
                    json.put("usertype", cipAccount.getUSER_TYPE());
                    json.put("color", "#3fbcf6");
                    json.put("loadtype", "2");
                    json.put("orgCode", "");
                    json.put("token", cipAccount.getUtoken());
                    json.put("loginName", cipAccount.getLoginName());
                    json.put("name", cipAccount.getName());
                    json.put("zjhm", cipAccount.getSfzh());
                    String authLevelString = cipAccount.getAUTHENTICATE_LEVEL();
                    // Levels "", "0" and "1" are all reported as "0"; any other value, for example
                    // "2", is passed through unchanged.
                    if("".equals(authLevelString)||"0".equals(authLevelString)||"1".equals(authLevelString)){
                        json.put("authLevel", "0");
                    }else{
                        json.put("authLevel", authLevelString);
                    }
                    json.put("userType", cipAccount.getUSER_TYPE());
                    json.put("phone", cipAccount.getMOBILE_PHONE());
                    json.put("isRealNameAuth", cipAccount.getValidState());
                    json.put("flag", "true");
                    LogUtil.getInstance().i("办事大厅调用客户端获取用户信息+token==");
                    callbackContext.success(json.toString());
                } else {
                    // With no account the callback is never answered; this JSON is only logged,
                    // and the login page opens 800 ms later.
                    JSONObject json = new JSONObject();
                    json.put("color", "#3fbcf6");
                    json.put("loadtype", "2");
                    json.put("orgCode", "");
                    LogUtil.getInstance().i("办事大厅调用客户端获取用户信息+token===本地没有token=走登录流程="+json.toString());
                    // 跳转到登录界面
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UnifiedRouting.getInstance().toLoginWeb(activityInterface.getActivity());
                        }
                    }, 800);
                }
            } catch (Exception e) {
                LogUtil.getInstance().i("用户信息转换异常=" + e.getMessage());
            }
        }else if(APPINFO.equals(action)){
                // App info is a fixed object and does not depend on the account.
                JSONObject json = new JSONObject();
                json.put("color", "#3fbcf6");
                json.put("loadtype", "2");
                json.put("orgCode", "");
                callbackContext.success(json.toString());
        }else if(EXIT.equals(action)){
            // "exit" closes the host activity itself, not just the page.
            activityInterface.getActivity().finish();
        }else if(JUMP.equals(action)){
            // rawArgs must be a JSON object here, otherwise the JSONException propagates out of
            // execute. The href is appended to a fixed base URL, and an empty or absent href does
            // nothing.
            JSONObject jsonObject = new JSONObject(rawArgs);
            String href = "";
            if(jsonObject.has("href")){
                href = jsonObject.optString("href");
            }
            if(!StringUtils.isEmpty(href)){
                String jumpUrl = "http://203.0.113.10/bsdt-h5/"+href;
                // 跳转至webview
                CrossActivity.launch(mContext, jumpUrl);
            }
        }else{
            // After routing to login or verification, the result comes from the base plugin's
            // execute, so it may be false even though routing already happened.
            if (GOTOLOGIN.equals(action)){
                toLogin();
            }else if(toVerified.equals(action)){
                LogUtil.getInstance().i("跳转到河北沧州，公安终极认证界面");
                UnifiedRouting.getInstance().toVerified(activityInterface.getActivity());
            }
            result = super.execute(action, rawArgs, callbackContext);
        }
        return result;
    }

    private void toLogin() {
        UnifiedRouting.getInstance().toLoginWeb(activityInterface.getActivity());
    }

}
