/*
 * A WebView that turns on JavaScript and DOM storage when inflated from XML and keeps in-page
 * navigation inside itself.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import com.tencent.smtt.sdk.WebView;

/**
 * 第三方网页用的X5浏览器控件：开启JS与本地存储，页面内的跳转仍在本控件中打开
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this honours the page's viewport width and zooms out so the
        // whole page fits the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 有 WebViewClient 时页面内的跳转不交给外部浏览器
        setWebViewClient(new WebViewClient());
    }
}
