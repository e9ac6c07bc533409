/*
 * Logs info messages under the tag CIP through one shared instance; a null message prints as null.
 */
package com.iflytek.cip.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "CIP";
    private static final LogUtil sInstance = new LogUtil();

    public static LogUtil getInstance() {
        return sInstance;
    }

    public void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
