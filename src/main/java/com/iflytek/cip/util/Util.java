package com.iflytek.cip.util;

import android.content.Context;

/**
 * 工具类
 */
public class Util {

    /** 应用的FileProvider/同步授权名：包名 + ".fileprovider" */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    private static long lastClickTime;

    /** 两次点击间隔不足800毫秒视为连击 */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    /** 两点（纬度、经度）之间的球面距离，单位千米 */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        return 2 * 6378.137 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
    }

    /** 是否安装了某个应用 */
    public static boolean isAvilible(Context context, String packageName) {
        return CommUtil.checkApkExist(context, packageName);
    }
}
