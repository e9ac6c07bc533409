/*
 * Keeps one AndroidDetail row per serviceId in THIRD_SERVICE on the application's shared DbHelper.
 * Callers look a service up, save or update it, and delete its row by serviceId.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AndroidDetail;

/**
 * 已下载（安装）的第三方服务，按serviceId保存，用来判断本地版本是否需要重新下载
 */
public class ThirdServiceDao {
    DbHelper db;

    public ThirdServiceDao(Context context) {
        db = ((CIPApplication) context.getApplicationContext()).db;
        db.checkOrCreateTable(AndroidDetail.class);
    }

    /**
     * 保存或更新服务
     */
    public void saveOrUpdateService(AndroidDetail detail) {
        // Insert or update is picked by whether a row with this serviceId already exists.
        if (getThirdService(detail.getServiceId()) == null) {
            db.save(detail);
        } else {
            db.update(detail);
        }
    }

    /**
     * 查询本地保存的服务，没有时返回null
     */
    public AndroidDetail getThirdService(String serviceId) {
        if (StringUtils.isBlank(serviceId)) {
            return null;
        }
        return db.queryFrist(AndroidDetail.class, "serviceId = ?", serviceId);
    }

    /**
     * 删除服务（本地文件已不在）
     */
    public void deleteService(AndroidDetail detail) {
        // Deletes through the raw SQLiteDatabase with the table name written out, so it must match
        // the @Entity table of AndroidDetail.
        db.getDb().delete("THIRD_SERVICE", "serviceId = ?", new String[]{detail.getServiceId()});
    }
}
