/*
 * Stand-in for the maker's push service (com.iflytek.pushclient.PushManager): no push connection is
 * opened. Like the push service, it answers startWork with a BIND broadcast to the app's own
 * PushReceiver carrying the device id, a hash of the app id and the device's ANDROID_ID, and
 * stopWork with UNBIND for that id. Messages reach the app as broadcasts to its PushReceiver (see
 * PushReceiver).
 */
package com.iflytek.pushclient;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {

    private static String did;

    public static void startWork(Context context, String appId) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        did = UUID.nameUUIDFromBytes((appId + "|" + device).getBytes()).toString().replace("-", "");
        send(context, PushReceiver.ACTION_BIND);
    }

    public static void stopWork(Context context) {
        send(context, PushReceiver.ACTION_UNBIND);
    }

    private static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra("did", did).putExtra("errorCode", 0));
    }
}
