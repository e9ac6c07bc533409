/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.Marker): a point with a picture; a tap on it
 * reaches BaiduMap's marker click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
