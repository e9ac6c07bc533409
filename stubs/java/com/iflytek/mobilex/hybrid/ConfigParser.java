/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.ConfigParser): the
 * process-wide registry of JS-bridge services (service name -> plugin class name) and the page
 * URL resolution. A plugin class is only looked up when a page first calls its service.
 */
package com.iflytek.mobilex.hybrid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigParser {

    private static final Map<String, String> PLUGINS = new HashMap<>();
    private static Context context;

    public static void registerPlugins(String service, String className) {
        PLUGINS.put(service, className);
    }

    public static String getPluginClass(String service) {
        return PLUGINS.get(service);
    }

    public static void openPublish(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The debugging mode of the maker's framework; nothing differs here. */
    public static void openDebugger() {
    }

    /**
     * A URL with a scheme is loaded as it is; a bare path is a page of the unpacked local bundle
     * (files/cip/...).
     */
    public static String parseUrl(String url) {
        if (url == null || url.contains("://") || url.startsWith("javascript:") || context == null) {
            return url;
        }
        return "file://" + context.getFilesDir().getAbsolutePath() + "/cip/"
                + (url.startsWith("/") ? url.substring(1) : url);
    }
}
