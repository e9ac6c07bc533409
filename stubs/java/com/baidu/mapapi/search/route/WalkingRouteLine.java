/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.route.WalkingRouteLine): a walking route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(List<WalkingStep> steps) {
        super(steps);
    }

    public static class WalkingStep extends RouteStep {
        WalkingStep(List<LatLng> wayPoints, String instructions, int distance, int duration) {
            super(wayPoints, instructions, distance, duration);
        }
    }
}
