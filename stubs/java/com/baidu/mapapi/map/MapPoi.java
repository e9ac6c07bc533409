/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.MapPoi): a place label of the base map. The
 * stand-in map draws no base map, so none is ever tapped.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    private MapPoi() {
    }

    public String getName() {
        return null;
    }

    public LatLng getPosition() {
        return null;
    }
}
