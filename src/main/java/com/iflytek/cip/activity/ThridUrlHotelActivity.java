/*
 * Opens the hotel booking page in an X5 web view, with the current user's identity appended to the
 * address. onCreate reads the base address from the "extra_url" extra and looks up the account for
 * the application's stored "userId". It URL-encodes an "id=…&username=…" string, appends it and
 * loads the result. The back button finishes the activity, and onDestroy releases the web view.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.X5WebView;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description 酒店预订
 */
public class ThridUrlHotelActivity extends Activity {
    private X5WebView x5Webview;
    private XCMoveView moveiv;
    private String url;
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    private CIPApplication application;
    private String mId;
    private String mUsername;
        private static final String EXTRA_URL = "extra_url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thrid_url);
        x5Webview = (X5WebView) findViewById(R.id.x5_webview);
        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
        //接收第三方网页地址
        url = getIntent().getStringExtra(EXTRA_URL);

        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        //读取本地表中当前用户的cipaccount信息，将id和用户名编码后拼接到url上
        try {
            // Any exception from the lookup is only printed; cipAccount then stays null and the
            // page still loads.
            cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an account, mId and mUsername stay null, so string concatenation puts the text
        // "null" into both parameters.
        if (cipAccount != null) {
            mId = cipAccount.getId();
            mUsername = cipAccount.getLoginName();
        }
        try {
            String param="id="+ mId+"&username="+mUsername;
            // The whole parameter string is encoded, so '=' and '&' are escaped too; for example
            // "id=7&username=a" becomes "id%3D7%26username%3Da".
            String encodeId = URLEncoder.encode(param, "utf-8");
            // No separator is added here, so any '?' or other delimiter must already be at the end
            // of the extra.
            url = url + encodeId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.getInstance().i("酒店预订服务加载的url地址===" + url);
        //x5webview加载网页
        x5Webview.loadUrl(url);
        //设置返回按钮点击事件
        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
            @Override
            public void onClickListenerPlus(View v) {
                ThridUrlHotelActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity torn down before onCreate assigned the view; destroy
        // runs before super.onDestroy.
        if (x5Webview != null) {
            x5Webview.destroy();
        }
        super.onDestroy();
    }
}
