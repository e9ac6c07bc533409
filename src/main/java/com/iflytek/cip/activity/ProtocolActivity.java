/*
 * Shows the title extra above a WebView that loads the url extra; the back bar only closes the
 * screen.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;

/**
 * 用户协议：标题取自"title"，内容为"url"指向的页面
 */
public class ProtocolActivity extends BaseActivity {

    @ViewInject(id = R.id.ll_back, listenerName = "onClick", methodName = "onClick")
    private View back;
    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.protocol_web)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        title.setText(getIntent().getStringExtra("title"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void onClick(View view) {
        finish();
    }
}
