/*
 * Stand-in for the maker's browser framework (com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView):
 * the framework's web view type. The app only declares a field of this type; the system WebView does the work.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }
}
