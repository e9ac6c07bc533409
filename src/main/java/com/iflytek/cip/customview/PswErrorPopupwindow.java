/*
 * Full-screen focusable popup that shows one message and a button whose only action is closing the
 * popup.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 出错提示弹框：一行提示和一个确定按钮，点击按钮关闭
 */
public class PswErrorPopupwindow extends PopupWindow {

    public PswErrorPopupwindow(String message, String buttonText, Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_error, null);
        ((TextView) view.findViewById(R.id.error_message)).setText(message);
        TextView button = (TextView) view.findViewById(R.id.error_btnOK);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // Matching the parent in both directions lets the dim background cover the whole window
        // around the message.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, with a background drawable set, so the back key closes the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
