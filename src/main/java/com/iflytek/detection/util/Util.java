/*
 * Holds the photo count and name shared with FileUtil.saveBitmap, and checks whether an active
 * network is connected.
 */
package com.iflytek.detection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class Util {
    /** 本次拍照已保存的张数 */
    public static int photoNum = 0;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 拍照前重置：新的照片名，张数清零 */
    public static void reSetPhotoNumAndUUID() {
        photoNum = 0;
        Constant.PHOTO_UUID_NAME = UUID.randomUUID().toString();
    }
}
