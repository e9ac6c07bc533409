/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.core.RouteStep): one leg of a route.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Unlike Baidu's, where each step subclass declares getInstructions, this base class holds
 * instructions for every kind of step.
 */
public class RouteStep {

    private final List<LatLng> wayPoints;
    private final String instructions;
    private final int distance;
    private final int duration;

    protected RouteStep(List<LatLng> wayPoints, String instructions, int distance, int duration) {
        this.wayPoints = wayPoints;
        this.instructions = instructions;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public String getInstructions() {
        return instructions;
    }

    /** 米 */
    public int getDistance() {
        return distance;
    }

    /** 秒 */
    public int getDuration() {
        return duration;
    }
}
