/*
 * Hybrid web screen that loads a locally stored special.html page into its web container. It
 * switches to a no-network panel when a request fails with code 100004. onCreate reads the
 * signed-in user's token from the account DAO, keeps the appLinkUrl extra, and loads the page;
 * tapping the status panel hides it and reloads. handleMessage takes SoapResult replies posted
 * through VolleyUtil and either feeds their data into the page as a JavaScript call or shows an
 * error.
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
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.io.File;

/**
 * 特色廊坊Activity。
 *
 */
public class SpecialActivity extends BaseWebActivity implements Handler.Callback {
    private VolleyUtil mVolleyUtil;

    private LinearLayout webLayout;

    private Gson gson;
    private CIPAccountDao cipAccountDao;

    private Handler mHandler;

    private CIPApplication application;
    private CustomDataStatusView statusView;

    private String appLinkUrl;

    /**
     * Stays empty unless a stored userId maps to a saved account.
     */
    private String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        webLayout = (LinearLayout) findViewById(R.id.web_view);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(this);
        application = ((CIPApplication) getApplication());
        // Any failure in the account lookup is logged and leaves token empty, so the page still
        // loads.
        try {
            String userId = application.getString("userId");
            CIPAccount c = cipAccountDao.getAccountByUserId(userId);
            if (!TextUtils.isEmpty(userId) && c != null) {
                token = c.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        appLinkUrl = getIntent().getStringExtra("appLinkUrl");
        statusView = ((CustomDataStatusView) findViewById(R.id.cdsv_data));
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
     * Picks the page under the app's files directory: the area copy when area_encode is set and
     * its folder exists, otherwise the shared copy. Example: with area_encode "X" and folder
     * .../0.0.1/X present it loads .../0.0.1/X/page/special.html; with the folder missing or the
     * code empty it loads .../0.0.1/page/special.html.
     */
    private void refreshHtml() {
        String areaCode = application.getString("area_encode", "");
        if (!TextUtils.isEmpty(areaCode)) {
            File f = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
            if (f.exists()) {
                loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/special.html");
            } else {
                loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/special.html");
            }
        } else {
            loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/special.html");
        }
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // The web view goes into the same LinearLayout whose visibility handleMessage and the
        // retry tap toggle.
        return (ViewGroup) findViewById(R.id.web_view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        SoapResult result = (SoapResult) msg.obj;
        if (result.isFlag()) {
            // formatJsMethod builds a script call from the callback name and data, and loading it
            // runs that call inside the current page.
            mAppView.loadUrl(CommUtil.formatJsMethod(
                    result.getJsMethod(), result.getData()));
        } else {
            // Error code 100004 replaces the page with a tap-to-retry no-network panel; any other
            // error only shows a toast.
            if ("100004".equals(result.getErrorCode())) {
                statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                statusView.setTextViewTextTwo("轻点屏幕重试");
                statusView.setImageViewResource(R.drawable.no_network);
                statusView.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
            } else {
                JsonParser parser = new JsonParser();
                parser.parse(result.getErrorCode()).getAsInt();
                String errorMsg = result.getErrorName();
                if (StringUtils.isNotBlank(errorMsg)) {
                    BaseToast.showToastNotRepeat(SpecialActivity.this, errorMsg, 2000);
                } else {
                    BaseToast.showToastNotRepeat(SpecialActivity.this, "服务端错误", 2000);
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // VolleyUtil is dismissed while the activity is still alive, before the base class
        // teardown runs.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


}
