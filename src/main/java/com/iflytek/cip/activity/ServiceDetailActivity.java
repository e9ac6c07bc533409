/*
 * Shows one service page in a web view and keeps its login token and the services list screen in
 * step through a shared event bus. onCreate reads the signed-in account, loads the page given in
 * the intent, and posts UPDATE_SERVICE_DETAIL_BACK; the back key posts it again. VolleyUtil
 * results come back through a Handler to handleMessage, which passes the data to the JavaScript
 * method named in the result or shows an error. Account events from the bus call the page's
 * callback and save the account.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

public class ServiceDetailActivity extends BaseWebActivity implements
        Handler.Callback {

    /**
     * 更新详情页面返回
     */
    public static final String UPDATE_SERVICE_DETAIL_BACK = "update_service_detail_back";

    /**
     * 获取应用实例
     */
    private CIPApplication application;

    private String token = "";

    private Gson gson;

    private CIPAccountDao cipAccountDao;

    private CIPAccount cip;

    private VolleyUtil mVolleyUtil;

    private Handler mHandler;

    public BasicBus mBasicBus = MessageBus.getBusInstance();

    /**
     * 要往JS传递数据时调用的方法
     */
    private String mCallBackMethod = "";
    private String saveJSBackMethod = "";

    private CustomDataStatusView statusView;

    private LinearLayout webLayout;

    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);

        this.webLayout = (LinearLayout) this.findViewById(R.id.web_view);

        // Registering before the post at the end of onCreate means this activity also receives its
        // own UPDATE_SERVICE_DETAIL_BACK string, which excuteAction3 ignores.
        this.mBasicBus.register(this);

        // The Handler uses this activity as its Callback, so every result VolleyUtil sends through
        // mHandler reaches handleMessage on the thread that ran onCreate.
        this.mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(this);
        application = (CIPApplication) getApplication();
        String userId = null;
        try {
            userId = application.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        cip = cipAccountDao.getAccountByUserId(userId);
        // The token is taken only when the user id is non-empty and an account row exists;
        // otherwise it keeps its initial "".
        if (!TextUtils.isEmpty(userId) && cip != null)
            token = cip.getToken();

        // If the optional callbackMethod extra is absent, mCallBackMethod stays "" and
        // excuteAction1 formats a call with an empty method name.
        url = getIntent().getStringExtra("extra_url");
        if (getIntent().hasExtra("callbackMethod"))
            mCallBackMethod = getIntent().getStringExtra("callbackMethod");

        webLayout = (LinearLayout) findViewById(R.id.web_view);
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
        // Tapping the no-network view hides it, shows the web layout again and reloads the same
        // url.
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                loadUrl(url);
            }
        });

        loadUrl(url);


        // ServicesActivity subscribes to this string and resends the current area code to its
        // page.
        this.mBasicBus.post(UPDATE_SERVICE_DETAIL_BACK);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_view);
    }

    @Subscribe
    public void excuteAction1(CIPAccount c) {
        // Runs whenever a CIPAccount is posted on the bus. With area_code "A", the page callback
        // receives {"id":"1","areaId":"A"}.
        this.token = c.getToken();
        mAppView.loadUrl(CommUtil.formatJsMethod(mCallBackMethod,
                "{\"id\":\"1\",\"areaId\":\"" + application.getString("area_code") + "\"}"));
        //登录完成后，把账户中的提示字段置为false，不再显示
        c.setIsShow("false");
        // The stored isShow value "false" is what ServicesActivity checks before it shows its
        // bubble, so saving it here stops that bubble from appearing again.
        cipAccountDao.saveOrUpdateAccount(c);
    }

    @Subscribe
    public void excuteAction3(String action) {
        // Only "exit_login" clears the token. Any other string, including this class's own event,
        // is ignored.
        if ("exit_login".equals(action)) {
            token = "";
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Any what other than 12372 must carry a SoapResult in msg.obj, because the default branch
        // casts it without a check.
        switch (msg.what) {

            case 12372:

                break;

            default:
                SoapResult result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    // Non-empty data goes to the result's JavaScript method on both success and
                    // failure, so the page receives any error payload too.
                    if (result.getData() != null && !TextUtils.isEmpty(result.getData())) {
                        mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
                    }
                } else {
                    if (result.getData() != null && !TextUtils.isEmpty(result.getData())) {
                        mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
                    }

                    // For "100004", the web layout is replaced by the status view showing the
                    // no-network text. A tap on that view reloads the page.
                    if ("100004".equals(result.getErrorCode())) {
                        statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                        statusView.setTextViewTextTwo("轻点屏幕重试");
                        statusView.setImageViewResource(R.drawable.no_network);
                        statusView.setVisibility(View.VISIBLE);
                        webLayout.setVisibility(View.GONE);
                    } else {
                        JsonParser parse = new JsonParser();
                        int JsonElement = parse.parse(result.getErrorCode()).getAsInt();
                        // For other codes, the toast shows errorName, or a generic server-error
                        // text when errorName is blank. showToastNotRepeat is called with 2000.
                        String errorMsg = result.getErrorName();
                        if (StringUtils.isNotBlank(errorMsg)) {
                            BaseToast.showToastNotRepeat(this,
                                    errorMsg, 2000);
                        } else {
                            BaseToast.showToastNotRepeat(this, "服务端错误", 2000);
                        }
                    }
                }
                break;
        }

        // Returning false lets the Handler run its own handleMessage as well, and a plain Handler
        // does nothing there.
        return false;
    }

    @Override
    public void onDestroy() {
        // The pending request is dismissed before the bus unregistration and super.onDestroy.
        if (mVolleyUtil != null)
            mVolleyUtil.dismiss();
        mBasicBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posting before the default key handling lets the list page refresh its area before
            // this activity closes.
            this.mBasicBus.post(UPDATE_SERVICE_DETAIL_BACK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
