/*
 * Stand-in for the keep-alive library's screen receiver (com.alarm.daemon.receiver.ScreenReceiver):
 * it only logs the screen events.
 */
package com.alarm.daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ScreenReceiver", "screen event: " + intent.getAction());
    }
}
