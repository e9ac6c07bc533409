/*
 * A history entry for a point chosen on the map, mapped to CHOOSE_ADDRESS_HISTORY with address
 * text and coordinates, and exposing only getters.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

import java.io.Serializable;

/**
 * 地图选点的历史地址（表 CHOOSE_ADDRESS_HISTORY）
 */
@Entity(table = "CHOOSE_ADDRESS_HISTORY")
public class Address implements Serializable {

    //自增主键
    @Column(pk = true)
    private long id;

    //地址
    @Column
    private String address;

    //纬度
    @Column
    private double lat;

    //经度
    @Column
    private double lng;

    public Address() {
    }

    public Address(String address, double lat, double lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Stays 0 on instances built with the three-argument constructor, since nothing in this class
     * sets it.
     */
    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
