/*
 * Text button whose label shows the selected and maximum counts or a plain completion text, with
 * helpers that switch enabled and clickable together.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 选图界面标题栏右边的“完成”按钮：显示已选数量/最多数量，没有选图时不可点。
 */
public class IndiTextView extends TextView {

    public IndiTextView(Context context) {
        super(context);
    }

    public IndiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 完成(已选/最多) */
    public void setTitle(int count, int max) {
        // Both numbers fill the photo_complete_count format string, for example 3 and 9.
        setText(getContext().getString(R.string.photo_complete_count, count, max));
    }

    /** 只显示“完成” */
    public void setComplete() {
        setText(R.string.photo_complete);
    }

    public void setClickable() {
        setEnabled(true);
        setClickable(true);
    }

    public void setUnClickable() {
        setEnabled(false);
        setClickable(false);
    }
}
