/*
 * Shows the personal-centre page in a hybrid web view and picks one of three local HTML pages:
 * logged-in individual, logged-in legal person, or logged-out. Otto bus events for login, logout
 * and refresh pick which page loads. The resume and re-show callbacks also reload the page, or
 * call JavaScript refresh functions when the application has set flags for them. The page calls
 * native code through MinePlugin's "getUser" action, which fetches certification data; the reply
 * is merged into the stored account, saved through the DAO and returned to the page as JSON. The
 * fragment's own handler takes the message-count reply and switches the activity's new-message
 * indicator.
 */
package com.iflytek.cip.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.MyBaseFragment;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MineFragment extends MyBaseFragment implements Handler.Callback {
    /**
     * Set in onAttach and read in createView, so onAttach must run first. The cast fails with
     * ClassCastException if the fragment is attached to any activity other than HomeActivity.
     */
    private HomeActivity activity;
    private CIPApplication application;
    /**
     * Cached account whose token authorises both network requests. It is replaced by the login bus
     * event and re-read from the DAO in createView and refresh.
     */
    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    /**
     * Built over mHandler, so replies to requests made through it arrive in this fragment's
     * handleMessage, not in the plugin's.
     */
    private VolleyUtil mVolleyUtil;
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    /**
     * Created in createView with this fragment as its callback.
     */
    private Handler mHandler;
    private Gson gson;
    /** 是否刷新一次 */
    public boolean isRepeat = true;
    /**
     * Set to true by the two logged-in loaders and to false by loadNoLogin, as soon as the load
     * has been requested.
     */
    private boolean isLogin;
    /**
     * Guard for loadNoLogin, so the logged-out page loads once rather than on every resume or
     * refresh while logged out. Cleared on create and on the "exit_login" event.
     */
    private boolean isLoginOutUrlLoad;
    /**
     * Lets onResume load the logged-in page only on the first resume that finds the user logged
     * in. Later resumes rely on refresh instead.
     */
    private boolean noteStatus = true;
    /**
     * Assigned in loadConfig. getCertifyInfo wraps it in a Handler, so the plugin must be
     * registered before the page can call "getUser".
     */
    private MinePlugin minePlugin;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Registration happens here, not in createView, so bus events can arrive before the view
        // and the application field exist.
        this.mBasicBus.register(this);
        this.isLoginOutUrlLoad = false;
    }

    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        // Kept as the concrete HomeActivity because setNewStatus is called on it later.
        this.activity = ((HomeActivity) paramActivity);
    }

    /** 接收登录成功后的用户信息并加载已登录页 */
    @Subscribe
    public void excuteAction1(CIPAccount paramCIPAccount) {
        // Stores the account that came with the login event before loading, so later token-based
        // requests use the new login. loadLoginedPage then picks the page from LOGIN_TYPE.
        this.cipAccount = paramCIPAccount;
        loadLoginedPage();
    }

    /** 接收到退出登录通知时加载未登录页 */
    @Subscribe
    public void excuteAction(String paramString) {
        // Every String posted on the bus reaches both String subscribers, and each acts only on
        // its own value. The guard is cleared first so loadNoLogin really loads the logged-out
        // page even if it was loaded before this login session.
        if (TextUtils.equals(paramString, "exit_login")) {
            this.isLoginOutUrlLoad = false;
            loadNoLogin();
        }
    }

    /** 接收到刷新通知时重新加载个人中心页 */
    @Subscribe
    public void excuteAction2(String paramString) {
        // Reloads the logged-in page that matches the current LOGIN_TYPE. Any other string is
        // ignored here.
        if ("refresh_mine".equals(paramString)) {
            loadLoginedPage();
        }
    }

    protected ViewGroup buildWebContainer(View paramView) {
        // Hands the base class the mine_web_view container found in the inflated layout.
        return (ViewGroup) paramView.findViewById(R.id.mine_web_view);
    }

    protected View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_mine, paramViewGroup, false);

        // The handler, request helper, DAO and application reference are all built here and need
        // the activity from onAttach. Anything that calls the bus-driven loaders earlier has no
        // application to read from.
        this.mHandler = new Handler(this);
        this.mVolleyUtil = new VolleyUtil(this.activity.getApplicationContext(), this.mHandler);
        this.cipAccountDao = new CIPAccountDao(this.activity.getApplicationContext());
        this.application = ((CIPApplication) this.activity.getApplication());

        // The account is looked up by the userId kept in application storage. initMsgStatus and
        // getCertifyInfo check the result for null before they use its token.
        this.cipAccount = this.cipAccountDao.getAccountByUserId(this.application.getString("userId"));
        this.gson = new Gson();
        return localView;
    }

    protected void loadConfig(Context paramContext, IFlyPreferences paramCIPCConfig, List<PluginEntry> paramList) {
        super.loadConfig(paramContext, paramCIPCConfig, paramList);
        // Registers the plugin under the name "MinePlugin" for the page's scripts, and keeps the
        // instance so getCertifyInfo can route replies to it.
        paramList.add(new PluginEntry("MinePlugin", minePlugin = new MinePlugin()));
    }

    /** 按登录类型加载已登录页：法人（LOGIN_TYPE 2）或个人 */
    private void loadLoginedPage() {
        // Only a LOGIN_TYPE of exactly "2" picks the legal-person page. Any other value, including
        // a missing one, which makes equals return false, loads the individual page.
        if ("2".equals(this.application.getString("LOGIN_TYPE")))
            loadLegalLogined();
        else
            loadLogined();
    }

    /** 加载法人已登录页 */
    public void loadLegalLogined() {

        // Page resolution: if area_encode is set and a directory for that area exists under
        // filesDir/cip/public/wcportal/0.0.1, that area's page is used; otherwise the shared page
        // at the version root. For example, area "xyz" gives .../0.0.1/xyz/page/my-legal.html, or
        // .../0.0.1/page/my-legal.html when that directory is missing.
        String areaCode = application.getString("area_encode", "");
        if (!TextUtils.isEmpty(areaCode)) {
            File resource = new File(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
            // Only the area directory's existence is checked, not the page file inside it.
            if (resource.exists()) {
                this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/my-legal.html");
            } else {
                this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1"
                        + "/page/my-legal.html");
            }
        } else {
            this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1"
                    + "/page/my-legal.html");
        }

        // Set as soon as the load is requested, not when the page finishes loading.
        isLogin = true;
    }

    /** 加载已登录 */
    public void loadLogined() {
        // Same resolution as loadLegalLogined but for page/my.html. An empty area code or a
        // missing area directory both fall back to the shared copy.
        String areaCode = application.getString("area_encode", "");
        if (!TextUtils.isEmpty(areaCode)) {
            File resource = new File(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
            if (resource.exists()) {
                this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/my.html");
            } else {
                this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1"
                        + "/page/my.html");
            }
        } else {
            this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1"
                    + "/page/my.html");
        }
        // Marks the fragment as showing a logged-in page.
        isLogin = true;
    }

    /** 加载未登录 */
    public void loadNoLogin() {
        // Because of this guard, only the first call after a reset loads the page. The flag is
        // reset in onCreate and by "exit_login", so one logout loads it once.
        if (!this.isLoginOutUrlLoad) {
            // Same area-directory fallback as the logged-in loaders, here for
            // page/my-login-out.html.
            String areaCode = application.getString("area_encode", "");
            if (!TextUtils.isEmpty(areaCode)) {
                File resource = new File(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
                if (resource.exists()) {
                    this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode
                            + "/page/my-login-out.html");
                } else {
                    this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1"
                            + "/page/my-login-out.html");
                }
            } else {
                this.loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1"
                        + "/page/my-login-out.html");
            }

            this.isLogin = false;
            // A logged-out user has no unread messages to show, so the activity's new-message
            // indicator is cleared together with the page.
            this.activity.setNewStatus(false);
            // Set last, after the load and the state updates, so calls that follow before the next
            // reset do nothing.
            this.isLoginOutUrlLoad = true;
        }
    }

    /** 页面重新显示时重新加载或刷新 */
    public void onHiddenChanged(boolean hidden) {
        // Acts only when the fragment becomes visible; hiding it passes straight to the base
        // class.
        if (!hidden) {
            if (!this.isRepeat) {
                LogUtil.getInstance().i("个人中心重新加载~~~");
                this.isRepeat = true;
                // Login here is judged by whether a userId is stored, while onResume and refresh
                // ask application.isLogin().
                if (TextUtils.isEmpty(this.application.getString("userId"))) {
                    loadNoLogin();
                } else {
                    loadLoginedPage();
                }
            } else {
                // With no reload pending, only the flagged JavaScript refreshes run, and the
                // loaded page is kept.
                refresh();
            }
        }
        super.onHiddenChanged(hidden);
    }

    public void onStart() {
        super.onStart();
    }

    public Object onMessage(String paramString, Object paramObject) {
        if ("onPageFinished".equals(paramString)) {
            // Clearing the web view's history after each finished load leaves no back entry to the
            // previous page, so switching between logged-in and logged-out pages cannot be undone
            // with back navigation.
            this.mAppView.clearHistory();
        }
        // Every message, including onPageFinished, still goes to the base class.
        return super.onMessage(paramString, paramObject);
    }


    public void onResume() {
        // refresh calls mAppView.loadUrl directly, so it runs only once the web view exists and is
        // initialised.
        if ((this.mAppView != null) && (this.mAppView.isInitialized())) {
            refresh();
        }
        // Logged in: the full logged-in page loads on the first resume only. The message count is
        // requested on every resume, and its reply reaches handleMessage under code 12377.
        if (this.application.isLogin()) {
            if (noteStatus) {
                noteStatus = false;
                loadLoginedPage();
            }
            initMsgStatus();
        } else {
            // Logged out: the indicator is cleared here, and loadNoLogin loads the logged-out page
            // unless its guard is already set.
            this.activity.setNewStatus(false);
            loadNoLogin();
        }

        // The base onResume runs after the page work rather than first.
        super.onResume();
    }


    public void refresh() {
        // Each flag belongs to one JavaScript refresh function. Each flag is reset to false before
        // its call, so one set of a flag gives one call. For example, with isRefreshMsg true, the
        // next refresh runs newsRefresh() once and the following refresh skips it.
        Boolean isRefresh = this.application.getIsRefresh("isRefresh");
        boolean isRefreshMsg = this.application.getIsRefresh("isRefreshMsg");// 刷新通知数量
        boolean isRefreshCompleteInfo = this.application.getIsRefresh("isRefreshCompleteInfo");// 刷新个人中心完善信息标签
        boolean isRefreshUser = this.application.getIsRefresh("isRefreshUser");// 刷新用户信息
        // Extra parameters kept on the application. When the map is not empty it is sent to
        // partRefresh as JSON; for example a map of a to 1 gives
        // javascript:partRefresh({"a":"1"}).
        Map<String, String> tokenCoupon = this.application.params;

        // Re-reading the account picks up changes saved by the certification handlers, so the next
        // message-count request uses the current token.
        this.cipAccount = this.cipAccountDao.getAccountByUserId(this.application.getString("userId"));
        if (isRefresh) {
            this.application.setIsRefresh("isRefresh", false);
            this.mAppView.loadUrl("javascript:areaRefresh()");
        }
        // 刷新通知数量
        if (isRefreshMsg) {
            this.application.setIsRefresh("isRefreshMsg", false);
            this.mAppView.loadUrl("javascript:newsRefresh()");// 刷新通知数量
        }
        // 刷新个人中心完善信息标签
        if (isRefreshCompleteInfo) {
            this.application.setIsRefresh("isRefreshCompleteInfo", false);
            this.mAppView.loadUrl("javascript:tagRefresh()");// 刷新个人中心完善信息标签
        }
        // 刷新用户信息
        if (isRefreshUser) {
            this.application.setIsRefresh("isRefreshUser", false);
            // Only this call checks mAppView for null; the other calls in this method assume the
            // view exists.
            if (this.mAppView != null)
                this.mAppView.loadUrl("javascript:userRefresh()");
        }
        if (this.application.isLogin()) {
            // Goes through the fragment's own loadUrl rather than mAppView, and only while logged
            // in.
            this.loadUrl("javascript:MyCommentsRefresh()");// 我的评论刷新
        }
        if (tokenCoupon != null && tokenCoupon.size() > 0) {
            this.mAppView.loadUrl("javascript:partRefresh(" + new Gson().toJson(tokenCoupon) + ")");
        }

        // Ends by showing the logged-out page when the session has ended. The guard in loadNoLogin
        // keeps this from reloading on every refresh.
        if (!this.application.isLogin()) {
            loadNoLogin();
        }
    }

    /**
     * Inner class, so it shares the fragment's DAO, application, Gson and web view. Its handler
     * receives replies to the requests made by getCertifyInfo.
     */
    public class MinePlugin extends AbsPlugin implements Handler.Callback {

        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

            // Only the "getUser" action is handled; any other action returns false. The raw
            // arguments are not read.
            if (TextUtils.equals("getUser", action)) {
                // The callback id travels with the request and comes back as the result's
                // jsMethod, which names the page function to answer.
                getCertifyInfo(callbackContext.getCallbackId());
                return true;
            }
            return false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Only request code 4099 is handled; other messages fall through to return false.
            switch (msg.what) {
            case 4099:

                SoapResult result = (SoapResult) msg.obj;
                // The stored account is re-read by userId so the reply is merged into the saved
                // record rather than into the fragment's cached copy.
                CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
                if (result.isFlag()) {
                    try {
                        String data=result.getData();
                        // A blank body skips parsing and saving, but the page is still answered at
                        // the end with the stored account as it is.
                        if (StringUtils.isNotBlank(data)) {
                            // These top-level keys are read without presence checks. A missing key
                            // makes get return null, the exception is caught below, a toast is
                            // shown and nothing is saved.
                            JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                            JsonObject extInfo = jo.getAsJsonObject("extInfo");
                            cipAccountinfo.setDid(jo.get("did").getAsString());
                            cipAccountinfo.setId(jo.get("id").getAsString());
                            cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
                            cipAccountinfo.setName(jo.get("name").getAsString());
                            cipAccountinfo.setNickName(jo.get("nickName").getAsString());
                            cipAccountinfo.setPassword(jo.get("password").getAsString());
                            cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
                            cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
                            cipAccountinfo.setToken(jo.get("token").getAsString());
                            // extInfo is optional. Each of its fields is copied only when present
                            // and non-empty, so an absent key keeps the value already stored.
                            if (extInfo != null) {
                                if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty((extInfo.get("USER_ID").getAsString()))) {
                                    cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());
                                }
                                if (extInfo.get("validState") != null && !TextUtils.isEmpty((extInfo.get("validState").getAsString()))) {
                                    cipAccountinfo.setValidState(extInfo.get("validState").getAsString());
                                }
                                if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty((extInfo.get("USER_TYPE").getAsString()))) {
                                    cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
                                }
                                if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty((extInfo.get("MOBILE_PHONE").getAsString()))) {
                                    cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                                }
                                if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty((extInfo.get("AUTHENTICATE_LEVEL").getAsString()))) {
                                    cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                                }
                                if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty((extInfo.get("REALNAME_CODE").getAsString()))) {
                                    cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                                }
                                if (extInfo.get("SEX") != null && !TextUtils.isEmpty((extInfo.get("SEX").getAsString()))) {
                                    cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
                                }
                                if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty((extInfo.get("AREA_CODE").getAsString()))) {
                                    cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                                }
                                if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty((extInfo.get("AUTH_STATUS").getAsString()))) {
                                    cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                                }
                                if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty((extInfo.get("INVITED_CODE").getAsString()))) {
                                    cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                                }
                                if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty((extInfo.get("LATITUDE").getAsString()))) {
                                    cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                                }
                                if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty((extInfo.get("LONGITUDE").getAsString()))) {
                                    cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                                }
                                if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty((extInfo.get("RESIDENCE_FULL").getAsString()))) {
                                    cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                                }
                                if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty((extInfo.get("RESIDENCE_DETAIL").getAsString()))) {
                                    cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                                }
                                if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty((extInfo.get("AUTH_TYPE").getAsString()))) {
                                    cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                                }
                                if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty((extInfo.get("HAND_PHOTO_URL").getAsString()))) {
                                    cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                                }
                                if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty((extInfo.get("IDCARD_BACK_URL").getAsString()))) {
                                    cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                                }
                                if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty((extInfo.get("IDCARD_FRONT_URL").getAsString()))) {
                                    cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                                }

                                // Fields read with toString keep Gson's JSON text. A JSON string
                                // keeps its quotes, so "1" is stored with its quotes, and an array
                                // such as ["a","b"] is stored as that text.
                                if ((extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty((extInfo.get("AUTH_STATUS_ALL").toString())))) {
                                    cipAccountinfo.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                                }
                                if ((extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty((extInfo.get("AUTH_TYPE_ALL").toString())))) {
                                    cipAccountinfo.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                                }
                                // 法人类型
                                if ((extInfo.get("LEGAL_PERSON_TYPE") != null && !TextUtils.isEmpty((extInfo.get("LEGAL_PERSON_TYPE").toString())))) {
                                    cipAccountinfo.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
                                }
                                // 法人身份证号
                                if ((extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null && !TextUtils.isEmpty((extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())))) {
                                    cipAccountinfo.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
                                }
                                // 法人姓名
                                if ((extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null && !TextUtils.isEmpty((extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())))) {
                                    // The test uses toString but the stored value comes from
                                    // getAsString, so this name is stored without JSON quotes.
                                    cipAccountinfo.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
                                }

                                // 昵称
                                if ((extInfo.get("nickName") != null && !TextUtils.isEmpty((extInfo.get("nickName").toString())))) {
                                    // A non-empty nickName in extInfo overrides the top-level
                                    // nickName set above.
                                    cipAccountinfo.setNickName(extInfo.get("nickName").getAsString());
                                }

                                // OFFICE_PHONE
                                if ((extInfo.get("OFFICE_PHONE") != null && !TextUtils.isEmpty((extInfo.get("OFFICE_PHONE").toString())))) {
                                    cipAccountinfo.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").toString());
                                }

                                // ORG_CODE
                                if ((extInfo.get("ORG_CODE") != null && !TextUtils.isEmpty((extInfo.get("ORG_CODE").toString())))) {
                                    cipAccountinfo.setORG_CODE(extInfo.get("ORG_CODE").toString());
                                }

                                // TAX_CODE
                                if ((extInfo.get("TAX_CODE") != null && !TextUtils.isEmpty((extInfo.get("TAX_CODE").toString())))) {
                                    cipAccountinfo.setTAX_CODE(extInfo.get("TAX_CODE").toString());
                                }

                                // USC_CODE
                                if ((extInfo.get("USC_CODE") != null && !TextUtils.isEmpty((extInfo.get("USC_CODE").toString())))) {
                                    cipAccountinfo.setUSC_CODE(extInfo.get("USC_CODE").toString());
                                }

                                // AIC_CODE
                                if ((extInfo.get("AIC_CODE") != null && !TextUtils.isEmpty((extInfo.get("AIC_CODE").toString())))) {
                                    cipAccountinfo.setAIC_CODE(extInfo.get("AIC_CODE").toString());
                                }

                                // The account's AUTH_STATUS is copied into application storage
                                // under user_certify, and is taken from the merged account even
                                // when extInfo had no AUTH_STATUS.
                                application.setString("user_certify", cipAccountinfo.getAUTH_STATUS());
                            }
                            // Saved whenever the body is not blank, whether or not extInfo was
                            // present.
                            cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
                        }
                    } catch (Exception e) {
                        // Any parse or field error ends the merge with a toast; fields set before
                        // the failure are not saved.
                        BaseToast.showToastNotRepeat(activityInterface.getActivity(), "后台数据异常", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(activityInterface.getActivity(), "获取认证信息失败", 2000);
                }
                // Runs after success and failure alike, so the page's callback always gets an
                // answer: the result's jsMethod called with the stored account as JSON. Gson
                // writes null when no account matches.
                mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), gson.toJson(cipAccountDao.getAccountByUserId(application.getString("userId", "")))));
                break;

            }
            return false;
        }

    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The result is cast before the switch, so every branch reads the same reply object.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
        case 4099:// 认证信息
            // Same merge as the plugin's handler, but no page is answered, and parse errors are
            // dropped without a toast.
            CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
            if (result.isFlag()) {
                try {
                    String data = result.getData();
                    if (StringUtils.isNotBlank(data)) {
                        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                        JsonObject extInfo = jo.getAsJsonObject("extInfo");
                        cipAccountinfo.setDid(jo.get("did").getAsString());
                        cipAccountinfo.setId(jo.get("id").getAsString());
                        cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
                        cipAccountinfo.setName(jo.get("name").getAsString());
                        cipAccountinfo.setNickName(jo.get("nickName").getAsString());
                        cipAccountinfo.setPassword(jo.get("password").getAsString());
                        cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
                        cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
                        cipAccountinfo.setToken(jo.get("token").getAsString());
                        if (extInfo != null) {
                            if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty((extInfo.get("USER_ID").getAsString()))) {
                                cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());
                            }
                            if (extInfo.get("validState") != null && !TextUtils.isEmpty(extInfo.get("validState").getAsString())) {
                                cipAccountinfo.setValidState(extInfo.get("validState").getAsString());
                            }
                            if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty((extInfo.get("USER_TYPE").getAsString()))) {
                                cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
                            }
                            if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty((extInfo.get("MOBILE_PHONE").getAsString()))) {
                                cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                            }
                            if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty((extInfo.get("AUTHENTICATE_LEVEL").getAsString()))) {
                                cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                            }
                            if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty((extInfo.get("REALNAME_CODE").getAsString()))) {
                                cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                            }
                            if (extInfo.get("SEX") != null && !TextUtils.isEmpty((extInfo.get("SEX").getAsString()))) {
                                cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
                            }
                            if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty((extInfo.get("AREA_CODE").getAsString()))) {
                                cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                            }
                            if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty((extInfo.get("AUTH_STATUS").getAsString()))) {
                                cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                            }
                            if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty((extInfo.get("INVITED_CODE").getAsString()))) {
                                cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                            }
                            if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty((extInfo.get("LATITUDE").getAsString()))) {
                                cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                            }
                            if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty((extInfo.get("LONGITUDE").getAsString()))) {
                                cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                            }
                            if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty((extInfo.get("RESIDENCE_FULL").getAsString()))) {
                                cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                            }
                            if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty((extInfo.get("RESIDENCE_DETAIL").getAsString()))) {
                                cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                            }
                            if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty((extInfo.get("AUTH_TYPE").getAsString()))) {
                                cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                            }
                            if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty((extInfo.get("HAND_PHOTO_URL").getAsString()))) {
                                cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                            }
                            if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty((extInfo.get("IDCARD_BACK_URL").getAsString()))) {
                                cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                            }
                            if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty((extInfo.get("IDCARD_FRONT_URL").getAsString()))) {
                                cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                            }

                            if ((extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty((extInfo.get("AUTH_STATUS_ALL").toString())))) {
                                cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                            }
                            if ((extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty((extInfo.get("AUTH_TYPE_ALL").toString())))) {
                                cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                            }
                            // 法人类型
                            if ((extInfo.get("LEGAL_PERSON_TYPE") != null && !TextUtils.isEmpty((extInfo.get("LEGAL_PERSON_TYPE").toString())))) {
                                cipAccountinfo.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
                            }
                            // 法人身份证号
                            if ((extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null && !TextUtils.isEmpty((extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())))) {
                                cipAccountinfo.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
                            }
                            // 法人姓名
                            if ((extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null && !TextUtils.isEmpty((extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())))) {
                                cipAccountinfo.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
                            }

                            // 昵称
                            if ((extInfo.get("nickName") != null && !TextUtils.isEmpty((extInfo.get("nickName").toString())))) {
                                cipAccountinfo.setNickName(extInfo.get("nickName").getAsString());
                            }

                            // OFFICE_PHONE
                            if ((extInfo.get("OFFICE_PHONE") != null && !TextUtils.isEmpty((extInfo.get("OFFICE_PHONE").toString())))) {
                                cipAccountinfo.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").toString());
                            }

                            // ORG_CODE
                            if ((extInfo.get("ORG_CODE") != null && !TextUtils.isEmpty((extInfo.get("ORG_CODE").toString())))) {
                                cipAccountinfo.setORG_CODE(extInfo.get("ORG_CODE").toString());
                            }

                            // TAX_CODE
                            if ((extInfo.get("TAX_CODE") != null && !TextUtils.isEmpty((extInfo.get("TAX_CODE").toString())))) {
                                cipAccountinfo.setTAX_CODE(extInfo.get("TAX_CODE").toString());
                            }

                            // USC_CODE
                            if ((extInfo.get("USC_CODE") != null && !TextUtils.isEmpty((extInfo.get("USC_CODE").toString())))) {
                                cipAccountinfo.setUSC_CODE(extInfo.get("USC_CODE").toString());
                            }

                            // AIC_CODE
                            if ((extInfo.get("AIC_CODE") != null && !TextUtils.isEmpty((extInfo.get("AIC_CODE").toString())))) {
                                cipAccountinfo.setAIC_CODE(extInfo.get("AIC_CODE").toString());
                            }

                            // user_certify is refreshed from the merged account's AUTH_STATUS.
                            application.setString("user_certify", cipAccountinfo.getAUTH_STATUS());
                        }
                        // Saved so the next refresh, which re-reads the account, sees the merged
                        // fields.
                        cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
            } else {
                // Only a failed request is reported; a successful reply with a blank body is
                // skipped silently.
                BaseToast.showToastNotRepeat(getActivity(), "获取认证信息失败", 2000);
            }
            break;
        case 12377:// 消息数
            if (result.isFlag()) {
                // The body is parsed as one JSON number. For example "3" turns the indicator on,
                // and "0" turns it off.
                Long count = new JsonParser().parse(result.getData()).getAsLong();
                if (count > 0) {// 判断是否有新消息
                    this.activity.setNewStatus(true);
                } else {
                    this.activity.setNewStatus(false);
                }
            }
            break;
        default:
            if (result.isFlag()) {
            }
            break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed fragment.
        mBasicBus.unregister(this);
    }

    /**
     * 获取消息数
     */
    private void initMsgStatus() {
        // No request is made without an account or with a blank token, and the indicator is left
        // as it is.
        if (cipAccount != null) {
            if (StringUtils.isNotBlank(cipAccount.getToken())) {
                Map<String, String> dataMap = new HashMap<String, String>();
                // msgType is sent empty, with the token as the only other field.
                dataMap.put("msgType", "");
                dataMap.put("token", cipAccount.getToken());
                // Reply code 12377 matches the message-count branch of this fragment's
                // handleMessage, because mVolleyUtil was built over mHandler.
                mVolleyUtil.init("822ce04590ba4a70a0cab65eb685f29d", dataMap, 12377, false, false, "");
            }
        }
    }

    /**
     * 认证信息
     */
    private void getCertifyInfo(String callBackMethod) {
        // Without an account or with a blank token no request is made, so the page's callback gets
        // no reply.
        if (cipAccount != null) {
            if (StringUtils.isNotBlank(cipAccount.getToken())) {
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("token", cipAccount.getToken());
                // Request code 4099 routes the response to the certification branch. A loading
                // message is shown, and the page callback id travels with the request.
                // The reply goes to the plugin's handler, which saves it and answers the page.
                new VolleyUtil(this.activity.getApplicationContext(), new Handler(minePlugin)).init("5eaaef1ea4dd48258e28910ab8b42ae6", dataMap, 4099, true, true, "正在加载，请稍后...", callBackMethod);
            }
        }
    }
}
