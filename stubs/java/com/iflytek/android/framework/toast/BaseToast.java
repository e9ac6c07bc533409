/*
 * Stand-in for the maker's app framework (com.iflytek.android.framework.toast.BaseToast): system
 * Toasts, one of which does not repeat the text that is still showing.
 */
package com.iflytek.android.framework.toast;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class BaseToast {

    private static Context sLastApp;
    private static String sLastText;
    private static long sShowingUntil;

    /** 显示Toast；本应用同一内容正在显示时不再重复弹出。duration 以毫秒计 */
    /** The same with the text of a string resource. */
    public static void showToastNotRepeat(Context context, int resId, int duration) {
        showToastNotRepeat(context, context.getString(resId), duration);
    }

    public static void showToastNotRepeat(Context context, String text, int duration) {
        long now = SystemClock.uptimeMillis();
        if (text == null || (context.getApplicationContext() == sLastApp && text.equals(sLastText)
                && now < sShowingUntil)) {
            return;
        }
        sLastApp = context.getApplicationContext();
        sLastText = text;
        sShowingUntil = now + (duration > 2000 ? 3500 : 2000);
        DefaultToast(context, text, duration);
    }

    /** 直接显示一个系统Toast。duration 以毫秒计，超过2秒为长时 */
    public static void DefaultToast(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
