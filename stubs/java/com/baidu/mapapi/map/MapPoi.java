/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.MapPoi): a place label of the base map. The
 * stand-in map draws no base map, so none is ever tapped.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    private String name;
    private LatLng position;

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
