/*
 * Saves and reads one customised-service row per user and area in LOCAL_SERVICE on the
 * application's shared DbHelper, keyed by LocalServiceBean.key(userId, areaId).
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.LocalServiceBean;

/**
 * 用户定制服务（按用户、地区保存）
 */
public class LocalServiceDao {
    DbHelper db;

    public LocalServiceDao(Context context) {
        db = ((CIPApplication) context.getApplicationContext()).db;
        db.checkOrCreateTable(LocalServiceBean.class);
    }

    /**
     * 保存或更新定制服务
     */
    public void saveOrUpdateAccount(LocalServiceBean vo) {
        // The key is rebuilt from the bean's own fields, e.g. user u1 in area 34 gives u1@34, so
        // callers need not set the id.
        vo.setId(LocalServiceBean.key(vo.getUserId(), vo.getAreaId()));
        if (getLocalService(vo.getUserId(), vo.getAreaId()) == null) {
            db.save(vo);
        } else {
            db.update(vo);
        }
    }

    /**
     * 查询用户在某地区的定制服务，没有时返回null
     */
    public LocalServiceBean getLocalService(String userId, String areaId) {
        // A blank userId returns null before any query runs.
        if (StringUtils.isBlank(userId)) {
            return null;
        }
        return db.queryFrist(LocalServiceBean.class, "id = ?", LocalServiceBean.key(userId, areaId));
    }
}
