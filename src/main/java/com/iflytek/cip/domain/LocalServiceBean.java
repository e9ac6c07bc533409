/*
 * A row keyed by id, which must equal key(userId, areaId) for lookups to find it; all fields
 * default to empty strings.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 用户在某地区定制的服务：相对推荐服务添加、删除的服务id列表（JSON数组）
 */
@Entity(table = "LOCAL_SERVICE")
public class LocalServiceBean {

    // 用户id与地区id组成的主键
    @Column(pk = true)
    private String id = "";

    @Column
    private String userId = "";

    @Column
    private String areaId = "";

    @Column
    private String addList = "";

    @Column
    private String deleteList = "";

    /**
     * Joins with '@', e.g. key("u1", "340100") gives u1@340100; a null part becomes the text
     * "null".
     */
    public static String key(String userId, String areaId) {
        return userId + "@" + areaId;
    }

    public String getId() {
        return id;
    }

    /**
     * Set independently of userId and areaId, so changing either without resetting id leaves the
     * row under its old key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAddList() {
        return addList;
    }

    public void setAddList(String addList) {
        this.addList = addList;
    }

    public String getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(String deleteList) {
        this.deleteList = deleteList;
    }
}
