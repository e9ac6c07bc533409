/*
 * Stand-in for Baidu's map SDK start-up (com.baidu.mapapi.SDKInitializer): no native map engine is
 * loaded, so initialisation has nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
