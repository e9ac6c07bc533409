/*
 * Vertical, centered layout that inflates its own image and two text lines and offers a setter for
 * each, so callers can change the picture and messages for each data state.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 数据状态视图：无网络、出错时显示的图片和两行提示，点击重试
 */
public class CustomDataStatusView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final TextView textViewTwo;

    public CustomDataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        // attachToRoot true places the inflated children inside this layout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_data_status, this, true);
        imageView = (ImageView) findViewById(R.id.data_status_image);
        textView = (TextView) findViewById(R.id.data_status_text);
        textViewTwo = (TextView) findViewById(R.id.data_status_text_two);
    }

    public void setImageViewResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }

    public void setTextViewTextTwo(String text) {
        textViewTwo.setText(text);
    }
}
