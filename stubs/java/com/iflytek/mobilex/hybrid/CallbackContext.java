/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.CallbackContext): sends
 * a plugin's reply back to the page call it answers, as
 * javascript:cross.onCallback("<callbackId>",<status>,<message as a JS string>,<keepCallback>).
 */
package com.iflytek.mobilex.hybrid;

import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final IFlyWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, IFlyWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult result) {
        if (finished) {
            return;
        }
        finished = !result.getKeepCallback();
        webView.loadUrl(script(callbackId, result.getStatus(), String.valueOf(result.getMessage()),
                result.getKeepCallback()));
    }

    /** The javascript: call that hands a reply to the page. */
    public static String script(String callbackId, int status, String message, boolean keepCallback) {
        return "javascript:cross.onCallback(" + JSONObject.quote(callbackId) + "," + status + ","
                + JSONObject.quote(message) + "," + keepCallback + ")";
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.ERROR, message));
    }
}
