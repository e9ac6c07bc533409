/*
 * Stand-in for the maker's push service (com.iflytek.pushclient.PushManager): no push connection is
 * opened; it only logs that work was started or stopped. Messages reach the app as broadcasts to its
 * PushReceiver (see PushReceiver).
 */
package com.iflytek.pushclient;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, String appId) {
        Log.d("PushManager", "push work started for appid " + appId);
    }

    public static void stopWork(Context context) {
        Log.d("PushManager", "push work stopped");
    }
}
