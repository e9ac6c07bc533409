/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.route.TransitRoutePlanOption); the city is
 * kept but the stand-in's plain route does not depend on it.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    PlanNode from;
    PlanNode to;
    String city;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
