/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): address to point
 * (the app never asks for it).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String address;
    private LatLng location;

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
