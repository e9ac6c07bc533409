/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the address
 * of a point, its parts and the places around it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * This stub lacks Baidu's getCityCode and getSematicDescription; its fields are package-private,
 * so only same-package code fills them.
 */
public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province, city, district, street, streetNumber;
    }

    String address;
    String businessCircle;
    LatLng location;
    AddressComponent addressDetail = new AddressComponent();
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
