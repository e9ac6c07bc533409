/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.plugin.AbsPlugin): the
 * base of a JS-bridge plugin. The web view creates it when a page first calls its service,
 * hands it the screen and the web view, then passes each page call to execute.
 */
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyWebView;

import org.json.JSONException;

public abstract class AbsPlugin {

    protected ActivityInterface activityInterface;
    protected IFlyWebView webView;

    public final void privateInitialize(ActivityInterface activityInterface, IFlyWebView webView) {
        this.activityInterface = activityInterface;
        this.webView = webView;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** Returns whether the action was handled; the base handles none. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** A plugin returns true to take over the loading of a URL. */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    public void onDestroy() {
    }
}
