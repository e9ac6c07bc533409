/*
 * Turns upgrade-check outcomes into messages 110, 111 and 112 for the given Handler.Callback on
 * the main thread. For a downloaded package it first starts the system package installer.
 */
package com.iflytek.cip.util.frameconfig;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.croods.cross.update.IVersionHandler;

/**
 * 版本升级结果处理：已下载的升级包直接打开安装，结果以消息通知界面
 * （110 下载中，111 无待安装的升级包、界面照常刷新，112 已打开安装）
 */
public class CrossVersionHandler implements IVersionHandler {

    public static final int MSG_DOWNLOADING = 110;
    public static final int MSG_NO_UPDATE = 111;
    public static final int MSG_INSTALL = 112;

    private final Activity mActivity;
    private final Handler mHandler;

    public CrossVersionHandler(Activity activity, Handler.Callback callback) {
        mActivity = activity;
        // Binding to the main Looper means the callback runs on the UI thread, whichever thread
        // reports the outcome.
        mHandler = new Handler(Looper.getMainLooper(), callback);
    }

    @Override
    public void onNoUpdate() {
        mHandler.sendEmptyMessage(MSG_NO_UPDATE);
    }

    @Override
    public void onDownloading(long downloadId) {
        mHandler.sendEmptyMessage(MSG_DOWNLOADING);
    }

    @Override
    public void onDownloaded(long downloadId, Uri apkUri) {
        // A download without a file URI is reported the same way as no update.
        if (apkUri == null) {
            onNoUpdate();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start as its own task, and the read grant lets it open a
        // content URI it does not own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(install);
        mHandler.sendEmptyMessage(MSG_INSTALL);
    }
}
