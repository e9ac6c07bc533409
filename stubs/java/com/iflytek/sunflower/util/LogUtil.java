/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower.util.LogUtil): the Android log.
 */
package com.iflytek.sunflower.util;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
