/*
 * Stand-in for the plug-in APK loader host (com.limpoxe.fairy.core.PluginLoader): no plug-in APKs
 * are loaded here, so initialisation has nothing to do.
 */
package com.limpoxe.fairy.core;

import android.content.Context;

public class PluginLoader {

    public static void initLoader(Context host) {
    }
}
