/*
 * Saves a boolean flag under the given key through the framework's PreferencesUtils.
 */
package com.iflytek.cip.util;

import android.content.Context;

import com.iflytek.android.framework.util.PreferencesUtils;

/**
 * 本地开关标记（如新手引导是否已看过）
 */
public class PFUtils {

    public static void putBooleanValue(Context context, String key, boolean value) {
        PreferencesUtils.putBoolean(context, key, value);
    }
}
