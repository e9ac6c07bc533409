/*
 * Stand-in for Tencent's X5 browser engine (com.tencent.smtt.sdk.WebView): there is no X5 core
 * here (QbSdk reports the system WebView), so the X5 web view is a frame around a system WebView,
 * and its settings and client hand on to that WebView's.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        systemWebView = new android.webkit.WebView(context);
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return new WebSettings(systemWebView.getSettings());
    }

    public void setWebViewClient(WebViewClient client) {
        systemWebView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public void destroy() {
        systemWebView.destroy();
    }
}
