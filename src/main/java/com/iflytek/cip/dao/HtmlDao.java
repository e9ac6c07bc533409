/*
 * Keeps one HTML_VERSION row per area code on the application's shared DbHelper and creates the
 * table on construction.
 */
package com.iflytek.cip.dao;

import android.content.Context;

import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.HtmlBean;

/**
 * 各地区页面包的版本（下载解压后保存）
 */
public class HtmlDao {
    DbHelper db;

    public HtmlDao(Context context) {
        db = ((CIPApplication) context.getApplicationContext()).db;
        db.checkOrCreateTable(HtmlBean.class);
    }

    /**
     * 保存或更新地区的页面包版本
     */
    public void saveOrUpdate(HtmlBean vo) {
        // Insert or update is chosen by first looking up the area code.
        if (getByAreaCode(vo.getAreaCode()) == null) {
            db.save(vo);
        } else {
            db.update(vo);
        }
    }

    /**
     * 查询地区的页面包版本，没有时返回null
     */
    public HtmlBean getByAreaCode(String areaCode) {
        // A null area code is queried as an empty string.
        return db.queryFrist(HtmlBean.class, "areaCode = ?", areaCode == null ? "" : areaCode);
    }
}
