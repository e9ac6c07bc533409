/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker picture; the
 * stand-in map draws no pictures, so nothing is loaded and there is nothing to free.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }

    public void recycle() {
    }
}
