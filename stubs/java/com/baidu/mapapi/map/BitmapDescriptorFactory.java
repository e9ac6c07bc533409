/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory): makes marker pictures.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromAssetWithDpi(String assetName) {
        return new BitmapDescriptor();
    }
}
