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
}
