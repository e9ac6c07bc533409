/*
 * Stand-in for the maker's hybrid framework update interface
 * (com.iflytek.croods.cross.update.IVersionHandler): what the upgrade check reports back.
 */
package com.iflytek.croods.cross.update;

import android.net.Uri;

public interface IVersionHandler {

    /** 没有待安装的升级包（未下载过或下载失败） */
    void onNoUpdate();

    /** 升级包仍在下载，下载完成广播到来后安装 */
    void onDownloading(long downloadId);

    /** 升级包已下载完成，可以安装 */
    void onDownloaded(long downloadId, Uri apkUri);
}
