/*
 * Reports the screen's width and height in pixels, read from the context's resource display
 * metrics.
 */
package com.iflytek.detection.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** 屏幕宽高（像素） */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
