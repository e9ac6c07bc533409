/*
 * Shows a web page inside the hybrid base activity's web view, taking the address from the launch
 * intent's extra or, failing that, from a view intent's "url" query parameter. onCreate may
 * rewrite that address before loading it. Service-hall addresses are wrapped in a login redirect
 * that carries the stored account's token. One third-party host first sends a network request, and
 * its reply in mHandler builds a free-login address before setWebViewAndTitleLoadUrl loads the
 * page. Page events reach onMessage, which retitles the native header and, depending on the page
 * just started, closes the activity, posts refresh events or triggers a user-info refresh. The
 * EventBus and Otto registrations and the update receiver set up in onCreate are released in
 * onDestroy.
 */
package com.iflytek.cip.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.WeiMaiData;
import com.iflytek.cip.bean.event.CrossWebGoBack;
import com.iflytek.cip.bean.event.FaceOcrIdcardEvent;
import com.iflytek.cip.bean.event.FinishCrossEvent;
import com.iflytek.cip.bean.event.RefreshCrossWebEvent;
import com.iflytek.cip.bean.event.RefreshMyInfoEvent;
import com.iflytek.cip.bean.event.VoiceToWebViewEvent;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.customview.floatWindow.DesktopLayout;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.props.SystemBarTintManager;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.PreferencesSafeUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.cip.util.frameconfig.CrossLadder;
import com.iflytek.cip.util.frameconfig.CrossVersionHandler;
import com.iflytek.croods.cross.core.webcore.SystemWebView;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.squareup.otto.BasicBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CloudApp 加载页面
 */
public class CrossActivity extends BaseWebActivity implements Handler.Callback {
    /**
     * Download-complete receiver. It stays null unless initUpdateReceiver registers it, and
     * onDestroy unregisters it only when it is non-null.
     */
    private BroadcastReceiver mUpdateReceiver = null;
    private static final String TAG = CrossActivity.class.getSimpleName();
    private static final String EXTRA_URL = "extra_url";
    public static int FINISH_MYINFO_ACTIVITY = 10342;
    private RelativeLayout cross_title;
    /**
     * Address to load. It starts from the intent and may be replaced by updateBsdtUrl or by the
     * free-login reply; setWebViewAndTitleLoadUrl reads it again to choose the header.
     */
    private String url = "";
    private String serviceName = "";
    /**
     * With isAddHeader neither "1" nor "-1", the values "2" and "3" lead setWebViewAndTitleLoadUrl
     * into its native-header or floating-back-button branch; updateBsdtUrl forces "1" so that
     * branch is skipped.
     */
    private String serviceJoinType = "2";
    private ImageView crossBackImg;// 左上角返回图标
    private LinearLayout cross_back;// 点击按钮返回按钮
    private TextView title_txt;// 加载界面URL标题
    /**
     * "1" shows the native header titled with serviceName, "-1" leaves navigation to the page
     * itself, and any other value defers the choice to serviceJoinType.
     */
    private String isAddHeader = "0";
    /**
     * Header text captured at the end of the serviceJoinType branch; onMessage restores it
     * whenever a started page matches none of the account-page patterns.
     */
    private String currentTitleName;// 当前界面URL標題名稱
    /**
     * Routes messages to this activity's handleMessage; onActivityResult sends 12420 through it so
     * the page reloads.
     */
    private Handler mhandler;
    /**
     * Address of the last page reported by onPageFinished. It stays empty until the first page
     * finishes, which changes how the floating back button behaves.
     */
    private String currentUrl = "";
    private CIPAccount cipAccount;// 用户账号信息
    private CIPAccountDao cipAccountDao;// 用户账号dao
    private VolleyUtil mVolleyUtil;// 网络请求工具
    private DesktopLayout mDesktopLayout;// 桌面Layout
    public static final String HAS_HEAD = "1";
    /**
     * Address recorded before the service-hall rewrite and replaced by the built free-login
     * address; on the success redirect it decides which toast is shown.
     */
    private String enterUrl = "";// 当前用户进入的网页url地址
    /**
     * The first start of the free-login page is let through; any later start of it closes the
     * activity.
     */
    private boolean isLoadWeimai = false;// 是否加载过微脉界面
    private XCMoveView moveiv;//动画返回按钮
    private long  startTime;
    /**
     * Top edge of the visible display frame, refreshed on every window focus change.
     */
    int top;
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private Handler mHandler = new Handler() {
        // Receives VolleyUtil replies. msg.obj is a SoapResult, and msg.what is the request code
        // given to init: 20513 from sendWeimaiRequest, 20633 from updateUserInfo.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SoapResult result = (SoapResult) msg.obj;
            switch (msg.what) {
                // Every outcome ends in setWebViewAndTitleLoadUrl, so the page is always loaded.
                // Only a successful reply whose data is neither empty nor the text "null", and
                // which parses while an account is known, replaces url; failures, empty data,
                // parse errors and a null account load the original url.
                case 20513:// 微脉免登陆请求
                    if (result.isFlag()) {
                        LogUtil.getInstance().i("获取微脉接口成功data="+result.getData());
                        if(!StringUtils.isEmpty(result.getData())&&!"null".equals(result.getData())){
                            try{
                                WeiMaiData weiMaiData = new Gson().fromJson(result.getData(), WeiMaiData.class);
                                // cipAccount here is the field that sendWeimaiRequest filled from
                                // the DAO.
                                if(weiMaiData!=null&&cipAccount!=null){
                                    LogUtil.getInstance().i("微脉拼装地址之前的url="+url);
                                    // The channel and signature come from the reply; identity
                                    // code, name and phone come from the stored account and are
                                    // concatenated without URL encoding.
                                    url = "https://m.myweimai.com/include_html/free_login.html?channel="+ weiMaiData.getChannel()+
                                            "&identityCode="+cipAccount.getSfzh()+
                                            "&name="+ cipAccount.getName()+
                                            "&phone="+cipAccount.getMOBILE_PHONE()+
                                            "&signature="+weiMaiData.getSignature()+"&redirect=https://m.myweimai.com/external/cangzhou_home.html";
                                    // enterUrl is updated too, so the later success-redirect
                                    // checks in onMessage see the rebuilt address.
                                    enterUrl = url;
                                    LogUtil.getInstance().i("获取微脉免登陆数据成功，拼接url="+url);
                                    setWebViewAndTitleLoadUrl();
                                }else{
                                    setWebViewAndTitleLoadUrl();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                LogUtil.getInstance().i("微脉数据解析失败message="+e.getMessage());
                                setWebViewAndTitleLoadUrl();
                            }
                        }else{
                            setWebViewAndTitleLoadUrl();
                        }
                    }else{
                        LogUtil.getInstance().i("获取微脉接口失败");
                        setWebViewAndTitleLoadUrl();
                    }
                    break;
                // Reply to updateUserInfo. On success the JSON is rebuilt into a fresh CIPAccount,
                // saved, broadcast, and the activity finishes with RESULT_OK. A failed flag does
                // nothing. If any top-level field read with get(...).getAsString() is missing, the
                // exception is caught and swallowed and the activity stays open.
                case 20633:// 刷新用户info信息
                    if (result.isFlag()) {
                        LogUtil.getInstance().i("根据token获取到最新的用户信息");
                        JsonParser parser = new JsonParser();
                        final JsonObject jo;
                        try {
                            jo = parser.parse(result.getData()).getAsJsonObject();
                            CIPApplication.sApp.setString("thirdLogin", "false");
                            JsonObject extInfo = jo.getAsJsonObject("extInfo");
                            // This local variable shadows the cipAccount field, so the field keeps
                            // its earlier value.
                            CIPAccount cipAccount = new CIPAccount();
                            cipAccount.setDid(jo.get("did").getAsString());
                            cipAccount.setId(jo.get("id").getAsString());
                            cipAccount.setLoginName(jo.get("loginName")
                                    .getAsString());
                            cipAccount.setName(jo.get("name").getAsString());
                            // An empty top-level nickName falls back to loginName; a non-empty
                            // extInfo nickName read further down overrides either one.
                            String nickName = jo.get("nickName").getAsString();
                            if (!StringUtils.isEmpty(nickName)) {
                                cipAccount.setNickName(nickName);
                            } else {
                                cipAccount.setNickName(jo.get("loginName")
                                        .getAsString());
                            }
                            cipAccount.setPassword(jo.get("password")
                                    .getAsString());
                            cipAccount.setPhotoUrl(jo.get("photoUrl")
                                    .getAsString());
                            CIPApplication.sApp.setString("gesture_head", jo.get("photoUrl").getAsString());
                            // The phone number is stored only after passing through
                            // AESEncryptorUtils.encode, both here and for userPhone below.
                            CIPApplication.sApp.setString("gesture_phone", AESEncryptorUtils.encode(jo.get("phone")
                                    .getAsString()));
                            cipAccount.setSfzh(jo.get("sfzh").getAsString());
                            cipAccount.setToken(jo.get("token").getAsString());
                            cipAccount.setUtoken(jo.get("token").getAsString());
                            cipAccount.setErrorTime("");
                            // Optional extInfo keys are copied only when present and non-empty;
                            // otherwise the new account keeps whatever default CIPAccount gives
                            // that field.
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
                            // The gesture fields are copied whenever the key is present, even when
                            // the value is empty.
                            if(extInfo.get("gestureCbStatus")!=null){
                                cipAccount.setGestureCbStatus(extInfo.get("gestureCbStatus").getAsString());
                                Log.i("gestureCbStatus",extInfo.get("gestureCbStatus").getAsString());
                            }
                            if(extInfo.get("gesturePassword")!=null){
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
                                cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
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
                            // These two keys are stored with toString(), which keeps the JSON text
                            // of the element. For example, an array value is stored as ["a","b"]
                            // with brackets and quotes, not as a plain string.
                            if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
                                cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                            }
                            if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
                                cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                            }
                            // Besides filling the account, these copy the id, login name and
                            // encoded phone into application preferences when non-empty.
                            if (!TextUtils.isEmpty(jo.get("id").getAsString())) {
                                CIPApplication.sApp.setString("userId", jo
                                        .get("id").getAsString());
                            }
                            if (!TextUtils.isEmpty(jo.get("loginName").getAsString())) {
                                CIPApplication.sApp.setString("loginName", jo
                                        .get("loginName").getAsString());
                            }
                            if (StringUtils.isNotBlank(jo.get("phone").getAsString())) {
                                CIPApplication.sApp.setString("userPhone", AESEncryptorUtils.encode(jo
                                        .get("phone").getAsString()));
                            }
                            // Like the *_ALL keys, these two values are stored with toString(), so
                            // a JSON string keeps its surrounding quotes; the keys after them
                            // check toString() but store getAsString().
                            if (extInfo.get("LEGAL_PERSON_TYPE") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString())) {
                                cipAccount.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
                            }
                            if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())) {
                                cipAccount.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
                            }
                            if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())) {
                                cipAccount.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
                            }
                            if (extInfo.get("nickName") != null && !TextUtils.isEmpty(extInfo.get("nickName").toString())) {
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
                            // The auth status is also saved as user_certify whenever the rebuilt
                            // account has one.
                            if (!TextUtils.isEmpty(cipAccount.getAUTH_STATUS())) {//保存用户认证等级到gesture_sp
                                CIPApplication.sApp.setString("user_certify", cipAccount.getAUTH_STATUS());
                            }
                            // isShow is carried over from the record already stored under the same
                            // userId, so this refresh does not reset it.
                            CIPAccount tempc = cipAccountDao
                                    .getAccountByUserId(CIPApplication.sApp
                                            .getString("userId"));
                            if (tempc != null) {
                                cipAccount.setIsShow(tempc.getIsShow());
                            }
                            CIPApplication.sApp.setString("userId_1", jo
                                    .get("id").getAsString());
                            // After saving, the record is read back by userId, and that stored
                            // copy is what gets posted.
                            cipAccountDao.saveOrUpdateAccount(cipAccount);
                            cipAccountDao.getAccountList();
                            CIPAccount c1 = cipAccountDao
                                    .getAccountByUserId(CIPApplication.sApp
                                            .getString("userId"));
                            c1.getToken();
                            //发送事件通知其他界面账户更变
                            mBasicBus.post(c1);
                            // The refresh flag is set for other screens, then the activity closes
                            // with RESULT_OK so the caller knows the verification completed.
                            CIPApplication.sApp.setIsRefresh("isRefresh",true);
                            MyToast.getInstance().showShort("实名认证成功");
                            setResult(RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Starts the activity with only the URL extra, so isAddHeader stays "0" and serviceJoinType
     * stays "2", and the floating-back-button branch applies unless the URL matches a special
     * page.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CrossActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * The order matters. The status-bar setup can call requestWindowFeature, which Android accepts
     * only before setContentView. initView must run before any header changes. updateBsdtUrl must
     * rewrite url before the host check and the load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getStatusBarColor());
        setContentView(R.layout.activity_cross);
        initView();
        // 初始化版本更新控件
        initUpdateReceiver();
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Network replies from this VolleyUtil arrive in mHandler on the main thread.
        mVolleyUtil = new VolleyUtil(CIPApplication.sApp, mHandler);
        cipAccountDao = new CIPAccountDao(CIPApplication.sApp);
        mBasicBus.register(this);
        Intent intent = getIntent();
        mhandler = new Handler(this);
        // Optional extras override the defaults only when present: serviceName is used as the
        // header title, and isAddHeader and serviceJoinType select the header mode.
        url = intent.getStringExtra(EXTRA_URL);
        serviceName = intent.getStringExtra("serviceName");
        String header = intent.getStringExtra("isAddHeader");
        if (header != null) {
            isAddHeader = header;
        }
        // enterUrl is taken from the raw extra, before any deep-link fallback or hall rewrite.
        enterUrl = url;
        String type = intent.getStringExtra("serviceJoinType");
        if (type != null) {
            serviceJoinType = type;
        }
        LogUtil.getInstance().i("跳转到功能的全屏界面url=" + url);
        // Deep-link fallback: a view intent without the extra takes its "url" query parameter and
        // URL-decodes it as UTF-8.
        if (TextUtils.isEmpty(url)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        url = URLDecoder.decode(uri.getQueryParameter("url"),
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //办事大厅界面拼装指定的URL链接
        updateBsdtUrl();
        // For the free-login host the load waits for the 20513 reply; all other addresses load at
        // once.
        if(url.contains("myweimai.com")){
            sendWeimaiRequest();
        }else{
            // 设置WebView和title界面
            setWebViewAndTitleLoadUrl();
        }
    }

    /**
     * 发送微脉免登陆接口
     */
    private void  sendWeimaiRequest(){
        // The account is stored in the field so the 20513 reply can build the free-login address.
        // Name, identity code and mobile phone are sent; with no stored account the page loads
        // straight away, unchanged.
        CIPAccountDao cipAccountDao = new CIPAccountDao(CIPApplication.sApp);
        cipAccount = cipAccountDao
                .getAccountByUserId(CIPApplication.sApp
                        .getString("userId"));
        if(cipAccount!=null){
            Map<String, String> paMap = new HashMap<String, String>();
            paMap.put("name", cipAccount.getName());
            paMap.put("identityCode", cipAccount.getSfzh());
            paMap.put("phone", cipAccount.getMOBILE_PHONE());
            // A separate VolleyUtil is built with the activity context, but replies still go to
            // mHandler.
            VolleyUtil mVolleyUtil = new VolleyUtil(CrossActivity.this, mHandler);
            mVolleyUtil.init("267bfe99d2b1400f868a4a1e497c3ad0",
                    paMap, 20513, true, false,
                    "");
        }else{
            setWebViewAndTitleLoadUrl();
        }
    }
    /**
     * 设置加载的url与本地title导航
     */
    private void setWebViewAndTitleLoadUrl() {
        // A blank url skips the load, but the web settings and header choice still run. Example:
        // isAddHeader "0", serviceJoinType "2" and an ordinary service page reach the final else,
        // which shows the floating back button and leaves the header hidden.
        if (StringUtils.isNotBlank(url)) {
            loadUrl(ConfigParser.parseUrl(url));
        }
        setWebView();
        // Native header mode. The title is replaced only when serviceName is non-empty; otherwise
        // the layout's text stays.
        if (HAS_HEAD.equals(isAddHeader)) {// 显示本地导航
            cross_title.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(serviceName)){
                title_txt.setText(serviceName);
            }
        } else if ("-1".equals(isAddHeader)) {// 显示h5导航

        } else {// 服务接入方式为2/3的显示本地导航
            // The legal-person space, personal space and bsdt-search pages bring their own
            // navigation, so neither the header nor the floating button is shown for them.
            if ("2".equals(serviceJoinType)
                    || "3".equals(serviceJoinType)) {
                if (!url.contains("resources/appSystem/legal/homeIndex.html")
                        && !url.contains("uccp-user/resources/appSystem/personal/homeIndex.html")
                        &&!url.contains("bsdt-search")) {// 法人空间和个人空间加载进来显示H5导航栏，不显示本地导航栏
                    // Known account pages get the native header with a fixed title; the first
                    // substring that matches wins.
                    if (url.contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/userinfo.html")) {
                        cross_title.setVisibility(View.VISIBLE);
                        title_txt.setText("个人信息");
                    } else if (url.contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/perregister.html")) {
                        cross_title.setVisibility(View.VISIBLE);
                        title_txt.setText("注册");
                    } else if (url.contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/login.html")) {
                        cross_title.setVisibility(View.VISIBLE);
                        title_txt.setText("登录");
                    } else if (url.contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/perfindpwd.html")) {
                        cross_title.setVisibility(View.VISIBLE);
                        title_txt.setText("找回密码");
                    } else if (url.contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/coruserinfo.html")) {
                        cross_title.setVisibility(View.VISIBLE);
                        title_txt.setText("企业信息");
                    } else if (url.contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/population_auth.html")) {
                        cross_title.setVisibility(View.VISIBLE);
                        title_txt.setText("实名认证");
                    } else {
                        // The floating button closes the activity whenever the web view has no
                        // history. With history it goes back only while currentUrl is still empty;
                        // once any page has finished, it closes instead.
                        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
                        moveiv.setVisibility(View.VISIBLE);
                        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
                            @Override
                            public void onClickListenerPlus(View view) {
                                if (null != mAppView) {
                                    SystemWebView webView = (SystemWebView) mAppView.getView();
                                    if (null != webView && webView.canGoBack()) {
                                        if(!StringUtils.isEmpty(currentUrl)){
                                            finish();
                                        }else{
                                            webView.goBack();
                                        }
                                    } else {
                                        finish();
                                    }
                                }

                            }
                        });
                    }
                    // Captured after the branch above so onMessage can restore this title after an
                    // account sub-page changes it.
                    currentTitleName = title_txt.getText().toString();
                }
            }
        }
    }

    /**
     * 更改web服务中的setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)，适用于Api21以上
     */
    private void setWebView() {
        // Applies only to the base class's web view. The mixed-content setting needs API 21 or
        // later, so older devices keep their default.
        if (null != mAppView) {
            SystemWebView webView = (SystemWebView) mAppView.getView();
            if (null != webView) {
                WebSettings webSettings = webView.getSettings();
                if (null != webSettings) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                }
            }
        }
    }

    // 判断是哪个网办界面
    private void updateBsdtUrl() {
        // Hall pages are matched by substring, plus one exact address. They get isAddHeader "-1"
        // and serviceJoinType "1", so no native header or floating button is shown.
        if (!StringUtils.isEmpty(url) && (url.contains("bsdt-item-list")
                || url.contains("bsdt-handle") || url.contains("bsdt-appointment-list.check")
                || url.contains("bsdt-proposal.check") || url.contains("bsdt-sunshine-gov")
                || url.contains("bsdt-handle-query")|| url.equals("http://203.0.113.10/bsdt-h5/ywt-hall")
                || url.contains("bsdt-mycollection") || url.contains("bsdt-evaluate-list")
                || url.contains("bsdt-consult-list") || url.contains("bsdt-complaint-list"))) {
            isAddHeader = "-1";
            serviceJoinType = "1";
            // The exact hall address gains "?mode=app". Any other match gains "&mode=app" unless
            // the text is already there, which assumes the address already has a query; for
            // example, ".../bsdt-handle?id=5" becomes ".../bsdt-handle?id=5&mode=app".
            if (url.contains("ywt-hall")) {
                url = url + "?mode=app";
            }
            if (!url.contains("mode=app")) {
                url = url + "&mode=app";
            }
            // 办事大厅直接登录
            CIPAccountDao cipAccountDao = new CIPAccountDao(
                    getApplicationContext());
            CIPAccount cipAccount = cipAccountDao
                    .getAccountByUserId(CIPApplication.sApp
                            .getString("userId"));
            // With a stored account, the whole address is percent-encoded and becomes the
            // redirectUrl of the login address, and the account's Utoken is sent Base64-encoded
            // without line breaks. With no account, the address stays unwrapped.
            if (cipAccount != null) {
                try {
                    LogUtil.getInstance().i("传递给办事大厅的UCCP的token");
                    url = URLEncoder.encode(url, "utf-8");
                    url = "http://203.0.113.10/bsdt-h5/user/appLogin.do?token="
                            + Base64.encodeToString(cipAccount.getUtoken().getBytes(), Base64.NO_WRAP) + "&redirectUrl="
                            + url;
                    LogUtil.getInstance().i("跳转到网办的==办事项");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The native back button walks back through web history first and closes the activity only
        // when there is none. While mAppView is null, the click does nothing.
        cross_title = (RelativeLayout) findViewById(R.id.cross_title);
        crossBackImg = (ImageView) findViewById(R.id.cross_back_image);
        cross_back = (LinearLayout) findViewById(R.id.cross_back);
        cross_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAppView) {
                    if (mAppView.canGoBack()) {
                        SystemWebView webView = (SystemWebView) mAppView
                                .getView();
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        title_txt = (TextView) findViewById(R.id.cross_title_txt);
    }

    /**
     * Gives the base class the layout container where it places the web view.
     */
    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.cross_container);
    }


    /**
     * The visible frame's top edge is re-read on every focus change, since the status bar can
     * change between focus events.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        top = rect.top;

    }

    /**
     * Only a failed host lookup yields exit false. The result goes to displayError, which this
     * class overrides with an empty body, so no dialog appears.
     */
    @Override
    public void onReceivedError(int errorCode, String description,
                                String failingUrl) {
        boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
        displayError("Application Error", description + " (" + failingUrl + ")",
                "OK", exit);
    }

    @Override
    public void displayError(final String title, final String message,
                             final String button, final boolean exit) {

    }

    /**
     * Dispatches on the event name from the web layer. Branches that return null skip
     * super.onMessage; every other path falls through to the base class at the end.
     */
    @Override
    public Object onMessage(String type, Object data) {
        if ("onReceivedError".equals(type)) {

        } else if ("onPageFinished".equals(type)) {
            // currentUrl updates only when a page finishes, so during onPageStarted it still holds
            // the previously finished page.
            currentUrl = (String) data;
            LogUtil.getInstance().i("CrossActivity界面当前加载的html界面===》》》var1=" + type);
        } else if ("onPageStarted".equals(type)) {
            // 根据加载的界面设置标题
            if (data.toString().contains(
                    "userinfo_changemobile")) {
                if (title_txt != null) {///修改手机号
                    title_txt.setText("修改手机号");
                }
            } else if (data.toString()
                    .contains("userinfo_checkmobile")) {
                if (title_txt != null) {
                    title_txt.setText("修改手机号");
                }
            } else if (data.toString()
                    .contains("userinfo_pwd")) {
                if (title_txt != null) {
                    title_txt.setText("修改密码");
                }
            } else if (data.toString().contains("userinfo_emailverify")) {
                if (title_txt != null) {// 绑定邮箱
                    title_txt.setText("绑定邮箱");
                }
            } else if (data.toString()
                    .contains("userinfo_email")) {
                if (title_txt != null) {// 绑定邮箱
                    title_txt.setText("绑定邮箱");
                }
            } else {
                if (title_txt != null
                        && !StringUtils.isEmpty(currentTitleName)) {
                    title_txt.setText(currentTitleName);
                }
            }
            // Coming back from the change-mobile or email page to userinfo.html posts
            // RefreshMyInfoEvent and stops here without calling the base class.
            if (currentUrl.contains("userinfo_changemobile")) {
                if (data.toString().contains("userinfo.html")) {
                    EventBus.getDefault().post(new RefreshMyInfoEvent());
                    return null;
                }
            }
            if (currentUrl.contains("userinfo_email.html")) {
                if (data.toString().contains("userinfo.html")) {
                    EventBus.getDefault().post(new RefreshMyInfoEvent());
                    return null;
                }
            }
            LogUtil.getInstance().i("CrossActivity===onPageStarted界面当前加载的html界面===》》》var1=" + type);
            // The success marker address, accepted over http or https, ends the flow. enterUrl
            // chooses the toast. A password change made from the user-info entry logs out, returns
            // RESULT_OK and finishes. Every other case finishes only when enterUrl is non-empty.
            if (data.equals("https://www.success.com/")
                    || data.equals("http://www.success.com/")) {
                if (!StringUtils.isEmpty(enterUrl)) {
                    if (enterUrl
                            .contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/perfindpwd.html")) {// 找回密码页面成功
                        MyToast.getInstance().showShort("密码修改成功，请重新登录");
                    } else if (enterUrl
                            .contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/perregister.html")) {// 注册页面成功
                        MyToast.getInstance().showShort("恭喜你注册成功，请登录");
                    } else if (enterUrl
                            .contains("http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/userinfo.html")) {// 完善信息界面
                        if (currentUrl.contains("userinfo_pwd")) {// 修改了密码又重新去登录
                            MyToast.getInstance().showShort("修改密码成功，请重新登录");
                            LogUtil.getInstance().i("修改密码成功，重新登录");
                            exitLogin();
                            setResult(RESULT_OK);
                            finish();
                            return null;
                        } else {
                            MyToast.getInstance().showShort("用户信息修改成功");
                            EventBus.getDefault().post(
                                    new RefreshMyInfoEvent());
                        }
                    }
                    finish();
                }
            } else if (data.toString().contains("www.rkurz.com")) {///人脸核身成功界面
                updateUserInfo();
            }

            // The first start of the free-login page only sets the flag; a later start, such as
            // navigating back to it, closes the activity. Both paths return null.
            if (data.toString().contains(
                    "https://m.myweimai.com/include_html/free_login.html?")) {///加载资料的时候不切回
                if(!isLoadWeimai){
                    isLoadWeimai = true;
                    return null;
                }else{
                    finish();
                    return null;
                }
            }
        } else if ("exit".equals(type)) {

        }
        return super.onMessage(type, data);

    }


    /**
     * 刷新实名认证成功用户的信息
     */
    private  void updateUserInfo() {
        // Sends the stored Utoken with request code 20633, and mHandler handles the reply. If no
        // account is stored under userId, nothing is sent.
        CIPAccount cipAccount = cipAccountDao
                .getAccountByUserId(CIPApplication.sApp
                        .getString("userId"));
        if (cipAccount != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", cipAccount.getUtoken());
            mVolleyUtil.init("12386b34fa8648bba89073a4db53a456",
                    params, 20633, false, false,
                    "");
        }
    }

    /**
     * 清除用户信息 发送用户退出登录的通知
     */
    private void exitLogin() {
        // Blanks the login-related preference keys, then posts the string "exit_login" on the Otto
        // bus so subscribers can react to the logout.
        CIPApplication.sApp.setString("userPhone", "");
        CIPApplication.sApp.setString("user_certify", "");
        CIPApplication.sApp.setString("loginName", "");
        CIPApplication.sApp.setString("userId", "");
        CIPApplication.sApp.setString("is_volunteer", "");
        CIPApplication.sApp.setString("positionX", "");
        CIPApplication.sApp.setString("positionY", "");
        CIPApplication.sApp.setString("invite_code", "");
        CIPApplication.sApp.setString("token", "");
        MessageBus.getBusInstance().post("exit_login");
    }

    /**
     * Request 1001 reloads through the 12420 message, whatever the result code. Requests 400 and
     * 124 call refresh() only on RESULT_OK. Request 12345 re-runs the hall rewrite on url and
     * calls refresh() only when an account is stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance().i("全屏的webview界面resultCode=" + resultCode + "requestCode=" + requestCode);
        if (1001 == requestCode) {
            mhandler.sendEmptyMessage(12420);
        }
        if ((resultCode == RESULT_OK && requestCode == 400) || (resultCode == RESULT_OK && requestCode == 124)) {
            refresh();
        }
        // 判断是否需要重新刷新办事大厅界面数据
        if (12345 == requestCode) {
            // 判断是否是办事大厅界面
            updateBsdtUrl();
            // 办事大厅直接登录
            CIPAccountDao cipAccountDao = new CIPAccountDao(
                    getApplicationContext());
            CIPAccount cipAccount = cipAccountDao
                    .getAccountByUserId(CIPApplication.sApp
                            .getString("userId"));
            if (cipAccount != null) {
                LogUtil.getInstance().i("重新刷新办事大厅界面");
                refresh();
            }
        }
    }

    /**
     * 结束当前的功能界面
     *
     * @param finishCrossEvent
     */
    @Subscribe
    public void finishCross(FinishCrossEvent finishCrossEvent) {
        // The isFinishing check keeps a repeated event from calling finish again on a closing
        // activity.
        if (!this.isFinishing()) {
            finish();
        }
    }

    /**
     * 接收OcrIdCard回调的身份证信息，然后通知H5界面刷新属性值
     *
     * @param faceOcrIdcardEvent
     */
    @Subscribe
    public void faceOcrSendIdCard(FaceOcrIdcardEvent faceOcrIdcardEvent) {
        // Passes a non-empty ID number into the page by calling its changeFddbrzjhm function, with
        // the number as a single-quoted string argument.
        if (null != mAppView && faceOcrIdcardEvent != null && !StringUtils.isEmpty(faceOcrIdcardEvent.getmIdCard())) {
            LogUtil.getInstance().i("接收到ocr身份证识别成功的通知idcard=" + faceOcrIdcardEvent.getmIdCard());
            mAppView.loadUrl("javascript: changeFddbrzjhm('" + faceOcrIdcardEvent.getmIdCard() + "')");
        }
    }

    /**
     * 多服务界面启动FaceOCR的接口，刷新
     *
     * @param refreshCrossWebEvent
     */
    @Subscribe
    public void refreshCrossWeb(RefreshCrossWebEvent refreshCrossWebEvent) {
        // Acts only when the last finished page is a hall page. It appends "&mode=app" if missing,
        // wraps the address in the token login redirect when an account exists, and loads it.
        // currentUrl holds that wrapper until the next page finishes.
        if (null != mAppView && !StringUtils.isEmpty(currentUrl) && currentUrl.contains("bsdt-h5")) {
            // 判断是否是办事大厅界面
            if (!currentUrl.contains("mode=app")) {
                currentUrl = currentUrl + "&mode=app";
            }
            // 办事大厅直接登录
            CIPAccountDao cipAccountDao = new CIPAccountDao(
                    getApplicationContext());
            CIPAccount cipAccount = cipAccountDao
                    .getAccountByUserId(CIPApplication.sApp
                            .getString("userId"));
            if (cipAccount != null) {
                try {
                    LogUtil.getInstance().i("传递给办事大厅的UCCP的token");
                    currentUrl = "http://203.0.113.10/bsdt-h5/user/appLogin.do?token="
                            + Base64.encodeToString(cipAccount.getUtoken().getBytes(), Base64.NO_WRAP) + "&redirectUrl="
                            + URLEncoder.encode(currentUrl, "utf-8");
                    LogUtil.getInstance().i("跳转到网办的==办事项");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            mAppView.loadUrl(currentUrl);
        }
    }

    /**
     * 服务接入三级界面，点击退出，然后返回上一级界面
     *
     * @param crossWebGoBack
     */
    @Subscribe
    public void goBack(CrossWebGoBack crossWebGoBack) {
        // Goes back one history entry in the web view, without the finish fallback that the native
        // back button uses.
        if (mAppView != null) {
            SystemWebView webView = (SystemWebView) mAppView.getView();
            if (webView != null) {
                webView.goBack();
            }
        }
    }

    /**
     * 版本更新：监听APK安装完毕，注册一个广播
     */
    private void initUpdateReceiver() {
        // 仅在未注册接收器且APK_INSTALL标记为true时注册，并重置该标记
        if (mUpdateReceiver != null || !PreferencesSafeUtils.getBoolean(this, "APK_INSTALL")) {
            return;
        }
        // The flag is cleared before registering, so a later creation skips both the receiver and
        // the upgrade check until the flag is set again.
        PreferencesSafeUtils.putBoolean(this, "APK_INSTALL", false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 监听下载完成
        mUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        // The different defaults, -1 and -2, keep a missing extra from matching a
                        // missing stored id; only the download this app recorded triggers
                        // installation.
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        long _id = PreferencesSafeUtils.getLong(context, "croods.upgrade.download.id", -2);
                        if (id == _id) {
                            installAPP(context, _id);
                        }
                    }
                }
            }
        };
        registerReceiver(mUpdateReceiver, intentFilter);
        // Starts the upgrade check. Its callback calls refresh() for message 111 and returns false
        // for every message.
        CrossLadder ladder = new CrossLadder();
        IVersionHandler handler = new CrossVersionHandler(this,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        UnicLog.i(TAG, "msg:" + msg.what);
                        if (111 == msg.what) {
                            refresh();
                        }
                        return false;
                    }
                }
        );
        ladder.upgrade(this, handler);
    }

    /**
     * 圆形图片点击接收到语音理解的结果，跳转到分类界面
     */
    @Subscribe
    public void receiverVoiceAction(VoiceToWebViewEvent voiceToWebViewEvent) {
        // Runs the JavaScript URL from the voice event only when it is non-empty, the web view
        // exists and the activity is not finishing.
        String js = voiceToWebViewEvent.getWebviewJsMethod();
        if (!StringUtils.isEmpty(js) && mAppView != null && !isFinishing()) {
            LogUtil.getInstance().i("接收到语音理解的结果，并加载js=" + js);
            mAppView.loadUrl(js);
        }
    }

    /**
     * 安装APK
     */
    private void installAPP(Context context, long _id) {
        // 获取DownloadManager
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 通过下载的id查找
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Looks up the content URI of the finished download and opens it with the package-archive
        // MIME type. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
        Uri downloadFileUri = dManager.getUriForDownloadedFile(_id);
        install.setDataAndType(downloadFileUri,
                "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * 设置状态栏颜色
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarColor(int color) {
        // Resolves the colour resource to a colour value. The cast to Integer selects the other
        // overload, so this method does not call itself.
        setStatusBarColor((Integer) getResources().getColor(color));
    }

    /**
     * 部分机型隐藏布局取消布局
     */
    private boolean isSpecPhone() {
        // The trimmed device model is compared with one fixed model name; on a match, the
        // status-bar setup takes the no-title path.
        String model = Build.MODEL.trim();
        return "Redmi Note 2".equals(model);
    }

    /**
     * 状态栏颜色
     */
    protected int getStatusBarColor() {
        // Transparent by default; subclasses can override this to tint the status bar.
        return android.R.color.transparent;
    }

    /**
     * 设置状态栏颜色
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarColor(Integer color) {
        // In this class openStatusBar returns false, so this always requests no title and returns.
        // When a subclass enables it on KitKat or later, except for the listed model, the status
        // bar turns translucent and is tinted with the given colour.
        if (!openStatusBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSpecPhone()) {
            // Translucent status bar;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * 是否打开沉浸栏功能
     */
    protected boolean openStatusBar() {
        // Off here; subclasses return true to turn on the translucent tinted status bar.
        return false;
    }

    // 实现接口

    @Override
    public boolean handleMessage(Message msg) {
        // Message 12420 comes from onActivityResult for request 1001 and reloads the current page.
        // Returning false reports that the message was not consumed.
        if (msg.what == 12420) { // 重新授权后刷新本页
            mAppView.reload();
        }
        return false;
    }

    /**
     * Releases the download receiver and both bus registrations. It then drops pending network
     * replies, so mHandler never runs against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        mBasicBus.unregister(this);
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
