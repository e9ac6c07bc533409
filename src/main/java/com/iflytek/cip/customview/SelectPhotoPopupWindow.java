/*
 * Bottom popup whose take-photo and pick-photo entries share the caller's listener, which can tell
 * them apart by view id; cancel only closes it.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.cip.R;

/**
 * 底部弹出的选择照片框：拍照、从相册选择、取消；前两项交给调用方的监听处理
 */
public class SelectPhotoPopupWindow extends PopupWindow {

    public SelectPhotoPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_select_photo, null);
        // Nothing here dismisses the popup after these two clicks, so the caller's listener has
        // to.
        view.findViewById(R.id.take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.select_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.select_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Wrap height keeps the popup to the size of its content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
