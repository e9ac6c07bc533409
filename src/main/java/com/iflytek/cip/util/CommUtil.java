package com.iflytek.cip.util;

import android.content.Context;

import com.iflytek.android.framework.toast.BaseToast;

/**
 * 公共工具类
 */
public class CommUtil {

    /** 拼装调用H5方法的js：javascript: method(data) */
    public static String formatJsMethod(String method, String data) {
        return "javascript: " + method + "(" + data + ")";
    }

    /** 判断网络是否连接，未连接时提示用户 */
    public static boolean getIsNetwork(Context context) {
        boolean connected = NetStateUtil.isNetworkConnected(context);
        if (!connected) {
            BaseToast.showToastNotRepeat(context, "网络未连接，请先连接网络！", 2000);
        }
        return connected;
    }
}
