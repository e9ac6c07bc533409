/*
 * Checks whether a network connection exists, through NetStateUtil, and whether GPS or network
 * location is switched on.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 网络与定位开关
 */
public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetStateUtil.isNetworkConnected(context);
    }

    /** GPS或网络定位是否打开 */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off, and either provider alone is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
