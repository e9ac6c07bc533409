/*
 * Stand-in for the maker's web core (com.iflytek.croods.cross.core.webcore.SystemCookieManager):
 * the cookies of a SystemWebView, kept by the system CookieManager.
 */
package com.iflytek.croods.cross.core.webcore;

import android.webkit.CookieManager;

public class SystemCookieManager {

    private final CookieManager cookies = CookieManager.getInstance();

    public SystemCookieManager(SystemWebView webView) {
        cookies.setAcceptThirdPartyCookies(webView, true);
    }

    public String getCookie(String url) {
        return cookies.getCookie(url);
    }
}
