/*
 * Stand-in for Baidu's location SDK (com.baidu.location.LocationClientOption): the request options.
 * Only the scan span changes what the stand-in client does; the fix is taken as it is given.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setProdName(String prodName) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** 定位间隔（毫秒），小于1000时只定位一次 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
