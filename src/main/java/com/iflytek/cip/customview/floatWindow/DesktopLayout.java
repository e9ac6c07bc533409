/*
 * A plain LinearLayout fixed to vertical orientation, so children added later stack top to bottom.
 */
package com.iflytek.cip.customview.floatWindow;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 桌面悬浮窗的布局容器
 */
public class DesktopLayout extends LinearLayout {

    public DesktopLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
