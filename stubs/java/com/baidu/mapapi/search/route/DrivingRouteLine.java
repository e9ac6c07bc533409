/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.route.DrivingRouteLine): a driving route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(List<DrivingStep> steps) {
        super(steps);
    }

    public static class DrivingStep extends RouteStep {
        DrivingStep(List<LatLng> wayPoints, String instructions, int distance, int duration) {
            super(wayPoints, instructions, distance, duration);
        }
    }
}
