/*
 * Stand-in for the maker's push service (com.iflytek.pushclient.PushManager): no push connection is
 * opened; it only logs that work was started.
 */
package com.iflytek.pushclient;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, String appId) {
        Log.d("PushManager", "push work started for appid " + appId);
    }
}
