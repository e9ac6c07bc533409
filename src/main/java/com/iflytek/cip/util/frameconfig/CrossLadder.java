/*
 * Checks the upgrade download whose id is stored under DOWNLOAD_ID_KEY by querying
 * DownloadManager. It then reports exactly one outcome to the IVersionHandler: downloaded, with
 * its file URI; still downloading; or no update.
 */
package com.iflytek.cip.util.frameconfig;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.iflytek.cip.util.PreferencesSafeUtils;
import com.iflytek.croods.cross.update.IVersionHandler;

/**
 * 版本升级检查：查看保存的升级包下载任务（croods.upgrade.download.id）的状态，把结果交给IVersionHandler
 */
public class CrossLadder {

    public static final String DOWNLOAD_ID_KEY = "croods.upgrade.download.id";

    public void upgrade(Activity activity, IVersionHandler handler) {
        // -2 marks that no id was stored. Only ids of 0 or more are queried.
        long id = PreferencesSafeUtils.getLong(activity, DOWNLOAD_ID_KEY, -2);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 is the fallback when nothing could be read. It and STATUS_FAILED both reach
        // onNoUpdate.
        int status = -1;
        if (id >= 0 && manager != null) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null) {
                // An id DownloadManager no longer knows gives an empty cursor, leaving status at
                // -1.
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
                cursor.close();
            }
        }
        switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL:
                // manager is non-null here, since a status is only read when manager exists.
                handler.onDownloaded(id, manager.getUriForDownloadedFile(id));
                break;
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
                handler.onDownloading(id);
                break;
            default:
                handler.onNoUpdate();
                break;
        }
    }
}
