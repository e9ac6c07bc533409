/*
 * A plain id and name pair with getters and setters; subclasses such as ImageFloder override
 * setName to change what is stored.
 */
package com.iflytek.cip.domain;

/**
 * 单选弹框（SinglePopupWindow）里的一项：编号和显示的名称
 */
public class PhotoTypeBean {

    private String typeId;

    private String name;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
