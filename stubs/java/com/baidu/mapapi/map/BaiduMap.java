/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.BaiduMap): the map's state behind a MapView:
 * centre and zoom (Web-Mercator projection onto the view), overlays, the user's position, the
 * info window and the listeners. A status change is reported to the status listener when it is
 * done: at once for setMapStatus and a finished drag, after ANIMATION_MS for animateMapStatus.
 * Taps and drags come from the MapView's touch events; nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final long ANIMATION_MS = 300;
    private static final float MIN_ZOOM = 4, MAX_ZOOM = 21;

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private MyLocationData locationData;
    InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setMapStatus(MapStatusUpdate update) {
        change(update.apply(status, MIN_ZOOM, MAX_ZOOM), 0);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        change(update.apply(status, MIN_ZOOM, MAX_ZOOM), ANIMATION_MS);
    }

    private void change(final MapStatus to, long duration) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        status = to;
        view.requestLayout();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    // The status is already set to its end value in change, so getMapStatus never
                    // shows a midway value, and onMapStatusChange fires once with the finish;
                    // Baidu's map reports it repeatedly while the status moves.
                    statusListener.onMapStatusChange(to);
                    statusListener.onMapStatusChangeFinish(to);
                }
            }
        }, duration);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.remove();
        }
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * Ignored: the data from setMyLocationData is kept whether or not this is called, while
     * Baidu's map shows the location layer only once it is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    // ---- touch, from MapView ----

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** A tap: the top marker within radius pixels of it, else a map click. */
    void onTap(float x, float y, float radius) {
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Point p = toScreen(((Marker) overlay).position);
                if (Math.hypot(p.x - x, p.y - y) <= radius && (hit == null || overlay.zIndex >= hit.zIndex)) {
                    hit = (Marker) overlay;
                }
            }
        }
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** A finished drag by (dx, dy) pixels: the point under the finger follows it. */
    void onDrag(float dx, float dy) {
        // The map moves in one step only after the finger lifts, whereas Baidu's map follows the
        // finger throughout the drag.
        change(new MapStatus(fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy), status.zoom), 0);
    }

    // ---- projection: Web Mercator, 256 px world at zoom 0 ----

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom);
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    Point toScreen(LatLng p) {
        double w = worldSize();
        return new Point((int) Math.round(view.getWidth() / 2.0 + (mercX(p.longitude) - mercX(status.target.longitude)) * w),
                (int) Math.round(view.getHeight() / 2.0 + (mercY(p.latitude) - mercY(status.target.latitude)) * w));
    }

    LatLng fromScreen(double x, double y) {
        double w = worldSize();
        double mx = mercX(status.target.longitude) + (x - view.getWidth() / 2.0) / w;
        double my = mercY(status.target.latitude) + (y - view.getHeight() / 2.0) / w;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, mx * 360 - 180);
    }
}
