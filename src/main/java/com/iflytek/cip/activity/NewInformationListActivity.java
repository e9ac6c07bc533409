/*
 * Hosts a hybrid web page that lists news, loaded from a local HTML file under the app's files
 * directory. onCreate reads the intent's "params" extra and the stored account token, then
 * refreshHtml chooses and loads the page. handleMessage treats each message's obj as a SoapResult:
 * success is pushed into the page as a JavaScript call, and errors show either a retryable
 * no-network status view or a toast. The page calls back into native code through
 * InformationPlugin, registered in loadConfig, whose "getTitle" action returns the params string.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class NewInformationListActivity extends BaseWebActivity implements View.OnClickListener,
        Handler.Callback {

    private LinearLayout webLayout;
    private Gson gson;
    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    private CIPAccountDao cipAccountDao;
    /**
     * Starts as an empty string and stays so unless onCreate finds both a userId and a stored
     * account for it.
     */
    private String token = "";
    private CIPApplication application;
    /**
     * Raw "params" intent extra, null when the extra is absent; InformationPlugin hands it to the
     * page unchanged.
     */
    private String params;
    private String isAuth;
    private CustomDataStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        webLayout = (LinearLayout) findViewById(R.id.web_view);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(this);
        application = (CIPApplication) getApplication();
        params = getIntent().getStringExtra("params");
        // The lookup runs even for an empty userId, but the token is only taken when the userId is
        // non-empty and an account came back.
        CIPAccount cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        if (!TextUtils.isEmpty(application.getString("userId")) && cipAccount != null) {
            token = cipAccount.getToken();
        }
        initWebView();

    }

    /**
     * Returns the same LinearLayout held in webLayout, so hiding webLayout in handleMessage also
     * hides the container given to BaseWebActivity.
     */
    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_view);
    }

    private void initWebView() {
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
        // The status view only becomes visible on the no-network error, so tapping it is the retry
        // path: it swaps the two views back and reloads the page.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
        refreshHtml();
    }

    /**
     * Base path is filesDir + "/cip/public/wcportal/0.0.1/". With area_encode "X" and an existing
     * directory base/X, it loads base/X/page/list-common-news.html; with an empty area_encode or
     * no such directory, it loads base/page/list-common-news.html. Only the directory is checked,
     * not the HTML file inside it.
     */
    private void refreshHtml() {
        String area_encode = application.getString("area_encode", "");
        if (!TextUtils.isEmpty(area_encode)) {
            File file = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + area_encode);
            if (file.exists()) {
                loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + area_encode + "/page/list-common-news.html");
            } else {
                loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + "page/list-common-news.html");
            }
        } else {
            loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + "page/list-common-news.html");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        int what = msg.what;
        SoapResult result = (SoapResult) msg.obj;
        if (result.isFlag()) {
            // CommUtil builds a script string from the result's JS method name and data, and
            // loading it into mAppView runs that call inside the page.
            mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
        } else {
            // Error code "100004" is the no-network case; every other code falls through to a
            // toast of errorName, or a generic server-error text when errorName is blank.
            if ("100004".equals(result.getErrorCode())) {
                statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                statusView.setTextViewTextTwo("轻点屏幕重试");
                statusView.setImageViewResource(R.drawable.no_network);
                statusView.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
            } else {
                int errorCode = new JsonParser().parse(result.getErrorCode()).getAsInt();
                String errorMsg = result.getErrorName();
                if (StringUtils.isNotBlank(errorMsg)) {
                    BaseToast.showToastNotRepeat(this, errorMsg, 2000);
                } else {
                    BaseToast.showToastNotRepeat(this, "服务端错误", 2000);
                }
            }

        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing on a
        // plain Handler.
        return false;
    }

    @Override
    protected void loadConfig(IFlyPreferences pref, List<PluginEntry> entries) {
        super.loadConfig(pref, entries);
        // Appended after the base entries, so the page reaches the plugin under the name
        // "InformationPlugin".
        entries.add(new PluginEntry("InformationPlugin", new InformationPlugin()));
    }

    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inner rather than static so it can read the activity's params field. Only the "getTitle"
     * action answers through cbCtx and returns true; any other action returns false without
     * calling the callback.
     */
    public class InformationPlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext cbCtx)
                throws JSONException {
            boolean flag = false;
            if (StringUtils.isEquals("getTitle", action)) {
                cbCtx.success(params);
                flag = true;
            }
            return flag;
        }
    }

}
