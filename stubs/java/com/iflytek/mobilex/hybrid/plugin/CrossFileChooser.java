/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.plugin.CrossFileChooser):
 * a plugin that answers a page's file input. The web view hands its chooser requests to the
 * screen's own CrossFileChooser entry, else to the plugin registered as "FileChooserPlugin".
 */
package com.iflytek.mobilex.hybrid.plugin;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract class CrossFileChooser extends AbsPlugin {

    public static final String SERVICE = "FileChooserPlugin";

    public abstract void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    public abstract boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                              WebChromeClient.FileChooserParams fileChooserParams);
}
