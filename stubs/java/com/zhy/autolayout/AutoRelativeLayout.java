/*
 * Stand-in for the autolayout library (com.zhy.autolayout.AutoRelativeLayout), not served: the library
 * scales sizes to the design's screen; here it is the plain RelativeLayout.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
