/*
 * Full-screen focusable popup that reuses the cache dialog layout: a title and two buttons, both
 * sent to the caller's single listener.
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
 * 修改密码成功弹框：一行提示和两个按钮，两个按钮都交给调用方的监听，按标签区分（"btn_cancel" / "btn_confirm"）
 */
public class PswSuccessPopupwindow extends PopupWindow {

    public PswSuccessPopupwindow(String titleText, String cancelText, String confirmText, Context context,
                                 View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_cache, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(titleText);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_btnCancel);
        cancel.setText(cancelText);
        // The tag is how the shared listener tells the buttons apart; nothing here dismisses the
        // popup on either click, so the listener has to.
        cancel.setTag("btn_cancel");
        cancel.setOnClickListener(itemsOnClick);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_btnOK);
        confirm.setText(confirmText);
        confirm.setTag("btn_confirm");
        confirm.setOnClickListener(itemsOnClick);
        setContentView(view);
        // Matching the parent in both directions spreads the translucent background over the whole
        // screen.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
