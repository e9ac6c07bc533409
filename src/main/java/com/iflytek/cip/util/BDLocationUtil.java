/*
 * Converts Baidu coordinates to GCJ-02 by subtracting a fixed offset and applying small polar
 * corrections.
 */
package com.iflytek.cip.util;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度坐标工具
 */
public class BDLocationUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度坐标(bd09ll)转国测局坐标(gcj02)，高德地图使用gcj02
     */
    public static LatLng bd09_To_Gcj02(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // LatLng takes latitude first, so the sine term is the latitude and the cosine term the
        // longitude.
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
