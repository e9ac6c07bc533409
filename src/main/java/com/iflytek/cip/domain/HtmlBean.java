/*
 * One row of HTML_VERSION. areaCode is the primary key, so each area keeps a single version, and
 * both fields default to empty strings.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 某地区已下载的页面包版本
 */
@Entity(table = "HTML_VERSION")
public class HtmlBean {

    // 地区编码
    @Column(pk = true)
    private String areaCode = "";

    @Column
    private String version = "";

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
