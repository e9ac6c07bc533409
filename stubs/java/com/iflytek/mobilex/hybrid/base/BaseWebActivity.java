/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.base.BaseWebActivity): a
 * screen hosting one IFlyWebView. The web view is built on the first loadUrl: loadConfig gives
 * the screen's own plugins, buildWebContainer the view group it goes in (the whole screen when
 * it returns null). Its onMessage turns the web view's "onReceivedError" into onReceivedError.
 */
package com.iflytek.mobilex.hybrid.base;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseWebActivity extends Activity implements ActivityInterface {

    protected IFlyWebView mAppView;
    private final Map<Integer, AbsPlugin> resultPlugins = new HashMap<>();

    protected ViewGroup buildWebContainer() {
        return null;
    }

    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> entries) {
    }

    protected void init() {
        if (mAppView != null) {
            return;
        }
        List<PluginEntry> entries = new ArrayList<>();
        loadConfig(new IFlyPreferences(), entries);
        mAppView = new IFlyWebView(this, entries);
        ViewGroup container = buildWebContainer();
        if (container == null) {
            container = new FrameLayout(this);
            setContentView(container);
        }
        container.addView(mAppView.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        init();
        mAppView.loadUrl(url);
    }

    public void refresh() {
        if (mAppView != null) {
            mAppView.reload();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode) {
        resultPlugins.put(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id)) {
            JSONObject error = (JSONObject) data;
            onReceivedError(error.optInt("errorCode"), error.optString("description"), error.optString("url"));
        }
        return null;
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        displayError("", description, failingUrl, true);
    }

    public void displayError(String title, String message, String button, boolean exit) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AbsPlugin plugin = resultPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAppView != null) {
            mAppView.destroy();
        }
    }
}
