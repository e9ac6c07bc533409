/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.route.RoutePlanSearch): a plain route
 * between the two points, as on a street grid: first east or west along the start's latitude,
 * then north or south to the end. Each leg's length is its great-circle distance and its time
 * that length at the mode's speed (walking 4 km/h, transit 15 km/h, driving 30 km/h). Ends less
 * than 1 m apart give ST_EN_TOO_NEAR. Answers come later on the main looper; none after destroy().
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
        for (Leg leg : legs(option.from, option.to, "步行", 4 / 3.6)) {
            steps.add(new WalkingRouteLine.WalkingStep(leg.points, leg.text, leg.distance, leg.duration));
        }
        result.error = steps.isEmpty() ? SearchResult.ERRORNO.ST_EN_TOO_NEAR : SearchResult.ERRORNO.NO_ERROR;
        result.routeLines = steps.isEmpty() ? null : Collections.singletonList(new WalkingRouteLine(steps));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
        for (Leg leg : legs(option.from, option.to, "乘公交", 15 / 3.6)) {
            steps.add(new TransitRouteLine.TransitStep(leg.points, leg.text, leg.distance, leg.duration));
        }
        result.error = steps.isEmpty() ? SearchResult.ERRORNO.ST_EN_TOO_NEAR : SearchResult.ERRORNO.NO_ERROR;
        result.routeLines = steps.isEmpty() ? null : Collections.singletonList(new TransitRouteLine(steps));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    /**
     * Unlike Baidu's class, this stub has no bikingSearch, so onGetBikingRouteResult is never
     * called here.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        for (Leg leg : legs(option.from, option.to, "驾车", 30 / 3.6)) {
            steps.add(new DrivingRouteLine.DrivingStep(leg.points, leg.text, leg.distance, leg.duration));
        }
        result.error = steps.isEmpty() ? SearchResult.ERRORNO.ST_EN_TOO_NEAR : SearchResult.ERRORNO.NO_ERROR;
        // At most one route is listed, while Baidu's service may return several alternative
        // driving routes.
        result.routeLines = steps.isEmpty() ? null : Collections.singletonList(new DrivingRouteLine(steps));
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private void deliver(final Runnable answer) {
        PoiData.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    answer.run();
                }
            }
        });
    }

    private static final class Leg {
        List<LatLng> points;
        String text;
        int distance;
        int duration;
    }

    private static List<Leg> legs(PlanNode from, PlanNode to, String verb, double metresPerSecond) {
        List<Leg> legs = new ArrayList<Leg>();
        if (from == null || to == null || from.location == null || to.location == null) {
            return legs;
        }
        LatLng start = from.location, end = to.location;
        LatLng corner = new LatLng(start.latitude, end.longitude);
        addLeg(legs, start, corner, verb + (end.longitude >= start.longitude ? "向东" : "向西"), metresPerSecond);
        addLeg(legs, corner, end, verb + (end.latitude >= start.latitude ? "向北" : "向南"), metresPerSecond);
        if (!legs.isEmpty()) {
            legs.get(legs.size() - 1).text += "，到达终点";
        }
        return legs;
    }

    private static void addLeg(List<Leg> legs, LatLng a, LatLng b, String text, double metresPerSecond) {
        int distance = (int) Math.round(DistanceUtil.getDistance(a, b));
        if (distance < 1) {
            return;
        }
        Leg leg = new Leg();
        leg.points = new ArrayList<LatLng>();
        leg.points.add(a);
        leg.points.add(b);
        leg.distance = distance;
        leg.duration = (int) Math.round(distance / metresPerSecond);
        leg.text = text + distance + "米";
        legs.add(leg);
    }
}
