/*
 * Stand-in for the maker's analytics entry point (com.iflytek.sunflower.FlowerCollector): screens
 * report when they come to the front and leave it; here that is only logged.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    public static void onResume(Context context) {
        Log.d("FlowerCollector", "resume");
    }

    public static void onPause(Context context) {
        Log.d("FlowerCollector", "pause");
    }
}
