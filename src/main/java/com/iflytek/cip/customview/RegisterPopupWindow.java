/*
 * Popup that lists certificate types as text views. Tapping one closes the popup and passes its
 * displayed text to the listener; cancel only closes it.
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
 * 企业注册时选择证件类型的底部弹框，选中的类型名称交给OnClickComfirmListener
 */
public class RegisterPopupWindow extends PopupWindow {

    /**
     * Ids of the selectable entries, which all get the same handler, so a new type needs its id
     * added here and in the layout.
     */
    private static final int[] TYPES = {R.id.register_type_zzjgdm, R.id.register_type_gszch,
            R.id.register_type_shxydm, R.id.register_type_swdjh};

    public RegisterPopupWindow(Context context, final OnClickComfirmListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_register_type, null);
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener receives the visible label, not an id, so changing the text in the
                // layout changes what callers get.
                listener.onClickConfirm(((TextView) v).getText().toString());
            }
        };
        for (int id : TYPES) {
            view.findViewById(id).setOnClickListener(pick);
        }
        view.findViewById(R.id.register_type_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    public interface OnClickComfirmListener {
        void onClickConfirm(String typeStyle);
    }
}
