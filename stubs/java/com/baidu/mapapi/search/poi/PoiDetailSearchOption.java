/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiDetailSearchOption): a place by uid.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
