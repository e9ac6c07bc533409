/*
 * Stand-in for Tencent's X5 browser engine (com.tencent.smtt.sdk.QbSdk): there is no X5 core here,
 * so initialisation reports at once that the system WebView is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Answers at once with false; the library answers later, once its core has loaded in the
     * background.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
