/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory): builds status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only five builders here; Baidu's factory also offers zoomTo, zoomBy and newLatLngBounds.
 */
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, 0);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(new MapStatus(target, Float.NaN), 0);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(new MapStatus(target, zoom), 0);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(new MapStatus(null, Float.NaN), 1);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(new MapStatus(null, Float.NaN), -1);
    }
}
