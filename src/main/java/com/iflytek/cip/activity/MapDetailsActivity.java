package com.iflytek.cip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;

public class MapDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.web_view)
    private WebView mWebView;
    @ViewInject(id = R.id.btn_detail_back)
    private LinearLayout mBack;
    @ViewInject(id = R.id.title_detail_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.btn_detail_close)
    private ImageButton mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_details);
        Intent intent = getIntent();
        String shopUrl     = intent.getStringExtra("url");
        String shopName    = intent.getStringExtra("name");
        mBack.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mTitleName.setText(shopName);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handleUrlWithSystemBrowser = true;
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                WebView.HitTestResult res = view.getHitTestResult();
                if (url.startsWith("http:") && res == null) {
                    view.loadUrl(url);
                    handleUrlWithSystemBrowser = false;
                }  else if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if(url.startsWith("intent:")){
                    // intent: 链接不在 WebView 中加载
                }else {
                    handleUrlWithSystemBrowser = super.shouldOverrideUrlLoading(view, url);
                }
                return handleUrlWithSystemBrowser;
            }
        });
        mWebView.loadUrl(shopUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail_back:
                if (mWebView.canGoBack()) {
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_detail_close:
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
