/*
 * Reports connectivity by delegating to the detection module, so both modules give the same
 * answer.
 */
package com.iflytek.cip.util;

import android.content.Context;

/**
 * 网络状态工具类
 */
public class NetStateUtil {

    /** 当前是否有可用的网络连接（与检测模块同一判断） */
    public static boolean isNetworkConnected(Context context) {
        return com.iflytek.detection.util.Util.isNetworkConnected(context);
    }
}
