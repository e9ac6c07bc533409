/*
 * Routes requests from the web page to native screens and app state. execute picks a branch by
 * action name: it opens a URL in CrossActivity, posts a tab change, opens
 * IntelligentSpeechActivity, shows a toast, returns the logged-in account to the page, or posts
 * FinishCrossEvent. Arguments come as a JSON string in rawArgs. Navigation and closing go through
 * EventBus, so subscribers elsewhere do the work. Most branches end by returning super.execute's
 * result, while toPublicWebView and customerService always return true.
 */
package com.iflytek.cip.plugins;

import android.content.Intent;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.IntelligentSpeechActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.FinishCrossEvent;
import com.iflytek.cip.bean.event.MainTabChangeEvent;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.Constants;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一路由组件
 */

public class UnifiedRoutingPlugin extends AbsPlugin {

    /** 去web公共界面*/
    public static final String toPublicWebView = "toPublicWebView";
    /** tab切换*/
    public static final String changeTab = "changeTab";
    /** 客服*/
    public static final String toCustomerService = "customerService";
    /** 验证h5登录状态app*/
    public static final String isAppLogin = "isAppLogin";
    /** 在app侧弹出Toast提示*/
    public static final String showToast = "showToast";
    /** 关闭h5界面*/
    public static final String finishCrossActivity = "finishCrossActivity";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        LogUtil.getInstance().i("统一路由组件action=" + action + "rawArgs=" + rawArgs + "callbackContext=" + callbackContext);
        boolean flag = true;
        // A url that contains "http" anywhere is opened as is; otherwise it is joined to the H5
        // base, so "news/list.html" becomes H5_BASE_PATH + "page/news/list.html".
        if (toPublicWebView.equals(action)) {
            JSONObject object = new JSONObject(rawArgs);
            if (object.has("url")) {
                String objectUrl = object.optString("url");
                if (StringUtils.isEmpty(objectUrl) || !objectUrl.contains("http")) {//url为空或不含http时视为页面地址，拼接H5基础路径
                    String url = Constants.H5_BASE_PATH + "page/" + objectUrl;
                    LogUtil.getInstance().i("需要公共方法打开的html界面地址=" + url);
                    toCrossActivity(url);
                }else {
                    toCrossActivity(objectUrl);
                }
            } else {
                // Only a missing "url" key toasts; an empty value still opens the bare page path.
                MyToast.getInstance().show("h5界面传递的url为空！");
            }
        } else if (changeTab.equals(action)) {
            JSONObject object = new JSONObject(rawArgs);
            // The index is posted as a string, and nothing is posted when tabIndex is absent or
            // empty.
            if (object.has("tabIndex")) {
                String tabIndex = object.optString("tabIndex");
                if (!StringUtils.isEmpty(tabIndex)) {
                    LogUtil.getInstance().i("发送tab切换的通知Index=" + tabIndex);
                    EventBus.getDefault().post(new MainTabChangeEvent(tabIndex));
                }
            }
            flag = super.execute(action, rawArgs, callbackContext);
        } else if (toCustomerService.equals(action)) {
            Intent intent = new Intent(activityInterface.getActivity(), IntelligentSpeechActivity.class);
            activityInterface.getActivity().startActivity(intent);
        }else if (showToast.equals(action)) {
            JSONObject object = new JSONObject(rawArgs);
            // optString gives an empty string when "message" is missing, so no toast is shown;
            // otherwise it stays for 3000 ms.
            String message = object.optString("message");
            if (!StringUtils.isEmpty(message)) {
                MyToast.getInstance().showDuration(message,3000);
            }
            flag = super.execute(action, rawArgs, callbackContext);
        }else if (isAppLogin.equals(action)) {
            // Looks up the account by the stored userId; null is treated as not logged in, and the
            // page gets flag "false".
            CIPAccountDao dao = new CIPAccountDao(CIPApplication.mAppContext);
            // 判断登录否
            CIPAccount account = dao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
            JSONObject object = new JSONObject();
            if (account != null) {
                object.put("loginName", account.getLoginName());
                object.put("name", account.getName());
                object.put("zjhm", account.getSfzh());
                String authLevel = account.getAUTHENTICATE_LEVEL();
                // Levels "", "0" and "1" all become "0", and any other level passes unchanged, so
                // "2" stays "2". The flag values are the strings "true" and "false", not booleans.
                if ("".equals(authLevel) || "0".equals(authLevel) || "1".equals(authLevel)) {
                    authLevel = "0";
                    object.put("authLevel", authLevel);
                }else{
                    object.put("authLevel", authLevel);
                }
                object.put("userType", account.getUSER_TYPE());
                object.put("isRealNameAuth", account.getValidState());
                object.put("flag", "true");
            } else {
                object.put("flag", "false");
            }
            LogUtil.getInstance().i("判断用户是否登录=json=" + object.toString());
            // The page gets the account JSON as a string through success before the action is also
            // passed to super.execute.
            callbackContext.success(object.toString());
            flag = super.execute(action, rawArgs, callbackContext);
        }else if (finishCrossActivity.equals(action)) {
            // Only posts the event; closing the screen is left to its subscriber.
            EventBus.getDefault().post(new FinishCrossEvent());
            flag = super.execute(action, rawArgs, callbackContext);
        }else {
            flag = super.execute(action, rawArgs, callbackContext);
        }
        return flag;
    }

    /**
     * 跳转到CrossActivity
     */
    private void toCrossActivity(String url) {
        // The target URL is passed as the "extra_url" extra, and the screen is started from the
        // plugin's current activity.
        Intent intent = new Intent(activityInterface.getActivity(), CrossActivity.class);
        intent.putExtra("extra_url", url);
        activityInterface.getActivity().startActivity(intent);
    }

}
