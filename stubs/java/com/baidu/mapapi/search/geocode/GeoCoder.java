/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocoding from
 * the stand-in's place file (PoiData). The address is the nearest place's within 500 m, with the
 * places within 500 m (nearest first); farther out, within 20 km, only province, city and district
 * of the nearest place; beyond, RESULT_NOT_FOUND. The answer keeps the asked point as location and
 * comes later on the main looper; none after destroy().
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<PoiData.Place> region = option.location == null ? new ArrayList<PoiData.Place>()
                : PoiData.near(option.location, 20000);
        if (region.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiData.Place nearest = region.get(0);
            ReverseGeoCodeResult.AddressComponent parts = result.addressDetail;
            parts.province = nearest.province;
            parts.city = nearest.city;
            parts.district = nearest.district;
            result.businessCircle = nearest.district;
            result.poiList = new ArrayList<PoiInfo>();
            for (PoiData.Place p : PoiData.near(option.location, 500)) {
                result.poiList.add(p.toPoiInfo());
            }
            if (result.poiList.isEmpty()) {
                result.address = nearest.province + nearest.city + nearest.district;
            } else {
                parts.street = nearest.street;
                result.address = nearest.address;
            }
        }
        PoiData.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        // Always true here, even without a point; Baidu's call returns whether the request could
        // be sent.
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
