/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.IFlyWebView): a web view
 * with a JS bridge. A page calls
 *     CrossBridge.exec(service, action, callbackId, rawArgs)
 * (a JavascriptInterface); the call runs on the UI thread in the plugin registered for the
 * service: first the screen's own PluginEntry list, else the class ConfigParser holds for that
 * name, created on first use. Replies go back through CallbackContext. Page events are passed to
 * the host screen's onMessage: "onPageStarted" and "onPageFinished" with the URL,
 * "onReceivedError" with {"errorCode","description","url"}. A page's file input goes to the
 * screen's CrossFileChooser plugin (see there).
 */
package com.iflytek.mobilex.hybrid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.croods.cross.core.webcore.SystemCookieManager;
import com.iflytek.croods.cross.core.webcore.SystemWebView;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.CrossFileChooser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFlyWebView {

    public static final String BRIDGE_NAME = "CrossBridge";
    private static final String TAG = "IFlyWebView";

    private final ActivityInterface host;
    private final SystemWebView view;
    private final SystemCookieManager cookieManager;
    private final Map<String, AbsPlugin> plugins = new HashMap<>();

    public IFlyWebView(ActivityInterface host, List<PluginEntry> entries) {
        this.host = host;
        view = new SystemWebView(host.getActivity());
        cookieManager = new SystemCookieManager(view);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        view.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                IFlyWebView.this.host.onMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                IFlyWebView.this.host.onMessage("onPageFinished", url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                JSONObject error = new JSONObject();
                try {
                    error.put("errorCode", errorCode).put("description", description).put("url", failingUrl);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                IFlyWebView.this.host.onMessage("onReceivedError", error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                for (AbsPlugin plugin : plugins.values()) {
                    if (plugin.onOverrideUrlLoading(url)) {
                        return true;
                    }
                }
                return false;
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                CrossFileChooser chooser = fileChooser();
                return chooser != null && chooser.onShowFileChooser(webView, callback, params);
            }
        });
        for (PluginEntry entry : entries) {
            entry.plugin.privateInitialize(host, this);
            plugins.put(entry.service, entry.plugin);
        }
    }

    public View getView() {
        return view;
    }

    public SystemCookieManager getCookieManager() {
        return cookieManager;
    }

    public boolean isInitialized() {
        return true;
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void reload() {
        view.reload();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void clearHistory() {
        view.clearHistory();
    }

    /** The plugin serving a name, created on first use; null when no class exists for it. */
    public AbsPlugin getPlugin(String service) {
        AbsPlugin plugin = plugins.get(service);
        String className = ConfigParser.getPluginClass(service);
        if (plugin == null && className != null) {
            try {
                plugin = (AbsPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.w(TAG, "no plugin class " + className + " for " + service);
                return null;
            }
            plugin.privateInitialize(host, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** The screen's own file chooser plugin, else the one registered for all screens. */
    private CrossFileChooser fileChooser() {
        for (AbsPlugin plugin : plugins.values()) {
            if (plugin instanceof CrossFileChooser) {
                return (CrossFileChooser) plugin;
            }
        }
        AbsPlugin plugin = getPlugin(CrossFileChooser.SERVICE);
        return plugin instanceof CrossFileChooser ? (CrossFileChooser) plugin : null;
    }

    /** Runs one page call; the bridge hands every call in here on the UI thread. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        AbsPlugin plugin = getPlugin(service);
        try {
            if (plugin == null) {
                callbackContext.error("no service " + service);
            } else if (!plugin.execute(action, rawArgs, callbackContext)) {
                Log.i(TAG, service + "." + action + " was not handled");
            }
        } catch (Exception e) {
            Log.e(TAG, service + "." + action, e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    public void destroy() {
        for (AbsPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        view.destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IFlyWebView.this.exec(service, action, callbackId, rawArgs == null ? new JSONObject().toString() : rawArgs);
                }
            });
        }
    }
}
