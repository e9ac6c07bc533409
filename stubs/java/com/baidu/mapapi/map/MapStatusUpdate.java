/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of centre and/or
 * zoom (absolute or by steps) applied to the current status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final MapStatus to;
    private final float zoomBy;

    MapStatusUpdate(MapStatus to, float zoomBy) {
        this.to = to;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current, float min, float max) {
        LatLng target = to.target != null ? to.target : current.target;
        float zoom = (Float.isNaN(to.zoom) ? current.zoom : to.zoom) + zoomBy;
        return new MapStatus(target, Math.max(min, Math.min(max, zoom)));
    }
}
