/*
 * Writes detection log lines under one tag, with info lines only when Constant.DEBUG is set; the
 * single instance is created lazily under a class lock.
 */
package com.iflytek.detection.util;

import android.util.Log;

/**
 * 检测模块的日志：i 只在 Constant.DEBUG 时输出，e 总是输出。
 */
public class DetectLogUtil {
    private static final String TAG = "detection";
    private static DetectLogUtil sInstance;

    private DetectLogUtil() {
    }

    public static synchronized DetectLogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DetectLogUtil();
        }
        return sInstance;
    }

    public void i(String msg) {
        if (Constant.DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
