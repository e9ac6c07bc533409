/*
 * Stand-in for com.zhy.autolayout.AutoRelativeLayout (autolayout, not served): a plain
 * RelativeLayout; the library's screen-size scaling of dimensions is not done.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    /**
     * Only the XML constructor exists here; the library class can also be built from code with a
     * Context alone.
     */
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
