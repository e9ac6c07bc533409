/*
 * Downloads an APK named by the start intent into CIP_DOWNLOAD on external storage and opens the
 * system installer when it completes. onStartCommand keeps one ThinDownloadManager and the id of
 * the last queued request. ApkListener holds the target file: on success it launches the install
 * intent, and on failure it deletes the file and shows a toast. Both paths stop the service.
 */
package com.iflytek.cip.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.util.LogUtil;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

/**
 * 版本更新下载服务：按传入的 url 下载安装包（apk_name）到 SD 卡的 CIP_DOWNLOAD 目录，完成后打开安装界面
 */
public class MyService extends Service {

    private ThinDownloadManager downloadManager;
    /**
     * Id of the last queued download; each start reads it to query that download's status before
     * queueing another.
     */
    private int downloadId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (downloadManager == null) {
            downloadManager = new ThinDownloadManager(1);
        }
        // 正在下载时不重复下载
        if (downloadManager.query(downloadId) == 64) {
            String apkName = intent.getStringExtra("apk_name");
            if (TextUtils.isEmpty(apkName)) {
                // Without apk_name, the URL's last segment is used, e.g. "a/b/cip.apk" gives
                // "cip.apk".
                apkName = url.substring(url.lastIndexOf('/') + 1);
            }
            File apk = new File(Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD", apkName);
            downloadId = downloadManager.add(new DownloadRequest(Uri.parse(url))
                    .setDestinationURI(Uri.parse(apk.getAbsolutePath()))
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setStatusListener(new ApkListener(apk)));
        }
        return START_NOT_STICKY;
    }

    private class ApkListener implements DownloadStatusListenerV1 {
        private final File apk;

        ApkListener(File apk) {
            this.apk = apk;
        }

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            LogUtil.getInstance().i("安装包下载完成：" + apk.getAbsolutePath());
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the activity is started from a Service context.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
            stopSelf();
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            LogUtil.getInstance().i("安装包下载失败：" + errorMessage);
            // The partial file is removed so no incomplete APK is left behind.
            apk.delete();
            BaseToast.showToastNotRepeat(MyService.this, "下载失败，请检查网络后重试", 2000);
            stopSelf();
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
        }
    }
}
