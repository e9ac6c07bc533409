/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.BitmapDescriptor): names a marker picture (a
 * drawable id or an asset file); the stand-in map draws no pictures, so nothing is loaded.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;
    final String assetName;
    boolean recycled;

    BitmapDescriptor(int resourceId, String assetName) {
        this.resourceId = resourceId;
        this.assetName = assetName;
    }

    public void recycle() {
        recycled = true;
    }
}
