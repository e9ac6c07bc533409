/*
 * Stand-in for Tencent's X5 browser engine (com.tencent.smtt.sdk.WebViewClient): the system
 * WebViewClient, which keeps a page's links in the web view.
 */
package com.tencent.smtt.sdk;

/**
 * Extends the system client, unlike the library's own class, whose callbacks take the X5 WebView.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
