/*
 * Stand-in for Tencent's X5 browser engine (com.tencent.smtt.sdk.WebView): there is no X5 core
 * here (QbSdk reports the system WebView), so the X5 web view is the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
