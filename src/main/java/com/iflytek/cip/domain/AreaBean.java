/*
 * Plain holder for the chosen area's id, code, name and alias, with no logic.
 */
package com.iflytek.cip.domain;

/**
 * 地区信息：首页选择的地区，以JSON保存在"area_bean"中，并交给页面
 */
public class AreaBean {

    private String areaId;
    private String areaCode;
    private String areaName;
    private String areaAlias;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * areaAlias has a setter but no getter, so it only surfaces when the bean is serialised, e.g.
     * to JSON.
     */
    public void setAreaAlias(String areaAlias) {
        this.areaAlias = areaAlias;
    }
}
