/*
 * Downloads one zip package per start request, unpacks it into the app's files directory, and
 * records the area code and version through HtmlDao. onStartCommand checks the URL, lazily creates
 * one shared ThinDownloadManager, and queues a request whose listener does the unpacking and
 * bookkeeping on completion. The service stops itself after each download finishes or fails.
 */
package com.iflytek.cip.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.cip.dao.HtmlDao;
import com.iflytek.cip.domain.HtmlBean;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.Util;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;

/**
 * 页面包下载服务：按传入的 downLoadUrl 下载地区（areaCode）的页面包到 SD 卡的 CIP_DOWNLOAD 目录，
 * 解压到应用的 files 目录，并记下该地区的页面包版本（upkVersion）
 */
public class DownLoadService extends Service {

    private ThinDownloadManager downloadManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing URL stops only this start id, without downloading.
        String url = intent == null ? null : intent.getStringExtra("downLoadUrl");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (downloadManager == null) {
            // Created once and reused by later starts of the same service instance.
            downloadManager = new ThinDownloadManager(1);
        }
        final String areaCode = intent.getStringExtra("areaCode");
        final String upkVersion = intent.getStringExtra("upkVersion");
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD");
        // mkdirs has no effect when the folder already exists.
        dir.mkdirs();
        // The file name is the text after the last '/', e.g. "x/y/pkg.zip" gives "pkg.zip".
        final File zip = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        downloadManager.add(new DownloadRequest(Uri.parse(url))
                .setDestinationURI(Uri.parse(zip.getAbsolutePath()))
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        try {
                            // The version is saved only when unpacking succeeds; an IOException
                            // skips the HtmlDao update and is only logged.
                            Util.upZipFileDel(zip, getFilesDir().getAbsolutePath() + "/");
                            HtmlBean htmlBean = new HtmlBean();
                            htmlBean.setAreaCode(areaCode);
                            htmlBean.setVersion(upkVersion);
                            new HtmlDao(getApplicationContext()).saveOrUpdate(htmlBean);
                            LogUtil.getInstance().i("页面包更新完成：" + areaCode + " " + upkVersion);
                        } catch (IOException e) {
                            LogUtil.getInstance().i("页面包解压失败：" + e.getMessage());
                        }
                        // Runs after both success and unpack failure, so the service ends together
                        // with the download.
                        stopSelf();
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        LogUtil.getInstance().i("页面包下载失败：" + errorMessage);
                        stopSelf();
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                    }
                }));
        return START_NOT_STICKY;
    }
}
