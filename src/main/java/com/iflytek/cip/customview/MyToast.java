/*
 * App-wide toast helper that shows text in a custom layout through one shared Toast. getInstance
 * creates the Toast and the helper together, deciding by whether the Toast is null. Each show call
 * reuses that Toast and one inflated view, changing only the text and the duration. cancel clears
 * all three, so the next getInstance builds a new pair.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

/**
 * 自定义Toast样式
 */
public class MyToast {

    /**
     * Volatile for the double-checked lock in getInstance; whether it is null decides when
     * toastUtil is rebuilt.
     */
    private static volatile Toast myToast = null;
    private static MyToast toastUtil = null;
    private View v = null;

    public static MyToast getInstance() {
        // 双重检查锁定，避免多线程下重复创建myToast
        if (myToast == null) {
            synchronized (MyToast.class) {
                if (myToast == null) {
                    myToast = new Toast(CIPApplication.mAppContext);
                    toastUtil = new MyToast();
                }
            }
        }
        return toastUtil;
    }

    public void show(String text) {
        // Passes 1000 straight to setDuration instead of a LENGTH_ constant.
        showToast(text, 1000);
    }

    public void showShort(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public void showDuration(String text, int duration) {
        showToast(text, duration);
    }


    /**
     * 显示Toast
     *
     * @param text toast内容
     **/
    public void showToast(String text, int duration) {

        if (myToast != null) {
            if (!StringUtils.isEmpty(text)) {
                // Empty text or a missing application context shows nothing.
                if (CIPApplication.mAppContext == null) {
                    return;
                }
                // The view is inflated once and reused, and only its text changes between calls.
                if (v == null) {
                    v = ((LayoutInflater) CIPApplication.mAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_toast_layout, null);
                }
                TextView mTextView = (TextView) v.findViewById(R.id.my_toast_text);
                mTextView.setText(text);
                myToast.setView(v);
                // Bottom-centered with an offset of 110 pixels up from the bottom.
                myToast.setGravity(Gravity.BOTTOM, 0, 110);
                myToast.setDuration(duration);
                myToast.show();
            }
        }
    }

    public void cancel() {
        if (myToast != null) {
            myToast.cancel();
            myToast = null;
        }
        if (v != null) {
            v.clearFocus();
            v = null;
        }
        if (toastUtil != null) {
            toastUtil = null;
        }
    }
}
