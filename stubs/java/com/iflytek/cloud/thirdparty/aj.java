/*
 * Stand-in for the maker's speech/face cloud SDK internals (its logger, com.iflytek.cloud.thirdparty.aj):
 * writes to the Android log.
 */
package com.iflytek.cloud.thirdparty;

import android.util.Log;

public class aj {
    private static final String TAG = "MscSdk";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void a(Throwable e) {
        Log.w(TAG, e);
    }
}
