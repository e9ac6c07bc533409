/*
 * Stand-in for the overlay helpers of Baidu's map SDK demo (com.baidu.mapapi.overlayutil.PoiOverlay):
 * one marker per place of a PoiResult (extra "index" = its place in the result); a tap on one
 * calls onPoiClick(index).
 */
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult result) {
        mPoiResult = result;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return options;
        }
        // The demo overlay stops after ten markers, one per numbered icon; this stub marks every
        // located place, so a page of more than ten asks for Icon_mark11.png and up.
        for (int i = 0; i < mPoiResult.getAllPoi().size(); i++) {
            if (mPoiResult.getAllPoi().get(i).location != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                options.add(new MarkerOptions().position(mPoiResult.getAllPoi().get(i).location)
                        .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + (i + 1) + ".png"))
                        .extraInfo(bundle));
            }
        }
        return options;
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!mOverlayList.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
