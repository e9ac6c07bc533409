/*
 * Stand-in for the plug-in APK loader host (com.limpoxe.fairy.core.PluginLoader): no plug-in APKs
 * are loaded here. Like the host, it puts its own context wrapper between the application and
 * its base context, which CIPApplication.getBaseContext() unwraps again.
 */
package com.limpoxe.fairy.core;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;

public class PluginLoader {

    /**
     * Only the base context is wrapped; the library's loader also installs the hooks that let
     * plug-in components run.
     */
    public static void initLoader(Context host) {
        try {
            Field base = ContextWrapper.class.getDeclaredField("mBase");
            base.setAccessible(true);
            base.set(host, new ContextWrapper((Context) base.get(host)));
        } catch (Exception e) {
            throw new IllegalStateException("plug-in host cannot wrap the application context", e);
        }
    }
}
