/*
 * Stand-in for the autolayout library (com.zhy.autolayout.AutoLinearLayout), not served: the library
 * scales sizes to the design's screen; here it is the plain LinearLayout.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    /**
     * Only the XML constructor exists here; the library class can also be built from code with a
     * Context alone.
     */
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
