/*
 * Confirmation popup that adds nothing to CachePopupwindow, passing the title, button texts,
 * context and listener straight to it.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.view.View;

/**
 * 确认弹框（退出登录、导航确认）：与CachePopupwindow的普通确认框相同
 */
public class ExitPopupwindow extends CachePopupwindow {

    public ExitPopupwindow(String titleText, String cancelText, String confirmText, Context context,
                           View.OnClickListener itemsOnClick) {
        super(titleText, cancelText, confirmText, context, itemsOnClick);
    }
}
