/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.PolylineOptions): describes a line through points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    /**
     * Colour, width and dash are ignored here; Baidu's options keep them for drawing.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        return this;
    }

    @Override
    Overlay build() {
        if (points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        return new Overlay();
    }
}
