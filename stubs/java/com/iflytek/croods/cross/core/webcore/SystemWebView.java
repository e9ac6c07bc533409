/*
 * Stand-in for the maker's web core (com.iflytek.croods.cross.core.webcore.SystemWebView): the
 * system WebView that an IFlyWebView drives.
 */
package com.iflytek.croods.cross.core.webcore;

import android.content.Context;
import android.webkit.WebView;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }
}
