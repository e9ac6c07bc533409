/*
 * Reads this app's versionCode and display label from PackageManager, looking up its own package.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class VersionUtil {

    /**
     * 当前安装包的版本号（versionCode），取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 应用名称
     */
    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel gives a CharSequence, and String.valueOf turns it into a String.
        return String.valueOf(pm.getApplicationLabel(info));
    }
}
