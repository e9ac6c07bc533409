/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.MyLocationConfiguration): how the user's
 * position is drawn; the stand-in map draws nothing, so it is only kept.
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    /**
     * Arguments are dropped in this stub; Baidu's class keeps them in fields.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
