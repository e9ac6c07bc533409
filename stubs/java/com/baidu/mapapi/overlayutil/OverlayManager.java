/*
 * Stand-in for the overlay helpers of Baidu's map SDK demo (com.baidu.mapapi.overlayutil.OverlayManager):
 * puts a group of overlays on the map, takes them off, and frames their markers.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    protected final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /** Centres the map on the markers, zoomed so that their spread fits. */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        int n = 0;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
                n++;
            }
        }
        if (n == 0) {
            return;
        }
        double span = DistanceUtil.getDistance(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        // Unlike the demo helper, which fits the markers' LatLngBounds, this stub derives zoom
        // from the corner-to-corner distance: one level down per doubling past 100 m, so 1600 m
        // gives 14, never below 4.
        float zoom = span < 100 ? 18 : (float) Math.max(4, 18 - Math.log(span / 100) / Math.log(2));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /** A route: start and end markers and a line through the steps' way points. */
    static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> line) {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<LatLng> points = new ArrayList<LatLng>();
        if (line != null) {
            for (RouteStep step : line.getAllStep()) {
                for (LatLng p : step.getWayPoints()) {
                    if (points.isEmpty() || !p.equals(points.get(points.size() - 1))) {
                        points.add(p);
                    }
                }
            }
        }
        // The demo overlays also mark each step; this stub draws one line plus start and end
        // markers, or nothing below two distinct points.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10));
            options.add(new MarkerOptions().position(points.get(0))
                    .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png")));
            options.add(new MarkerOptions().position(points.get(points.size() - 1))
                    .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png")));
        }
        return options;
    }
}
