/*
 * Holds a nearby place entirely as strings, including coordinates and distance, which callers must
 * parse to use as numbers. Only serviceTypeOne can be changed after the object is filled.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 周边地图上的一个地点（页面以JSON传入）
 */
public class NearBean implements Serializable {

    //名称
    private String name;
    //地址
    private String address;
    //电话
    private String tel;
    //距离（公里，或详情页给出的文字）
    private String distance;
    //经度
    private String positionX;
    //纬度
    private String positionY;
    //业务类型：EDU、COMPAN...
    private String bizType;
    //服务类型：FOOD、SHOPPING、CITY_FACILITY...
    private String serviceTypeOne;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getDistance() {
        return distance;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public String getBizType() {
        return bizType;
    }

    public String getServiceTypeOne() {
        return serviceTypeOne;
    }

    /**
     * The only setter, so the service type can be assigned or overridden after the rest is filled.
     */
    public void setServiceTypeOne(String serviceTypeOne) {
        this.serviceTypeOne = serviceTypeOne;
    }
}
