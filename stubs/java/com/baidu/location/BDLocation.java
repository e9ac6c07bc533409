/*
 * Stand-in for Baidu's location SDK (com.baidu.location.BDLocation): one position fix, its
 * accuracy radius (m), type (61 = GPS fix, 167 = failed) and address with its parts.
 */
package com.baidu.location;

/**
 * Unlike Baidu's BDLocation, this stub has no getCity, getProvince or getDistrict of its own;
 * those parts come only through getAddress, whose parts start null.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String addrStr;
    private float radius;
    private int locType;
    private Address address = new Address(null, null, null, null);

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address;
    }
}
