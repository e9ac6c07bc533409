/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiSortType): order of a nearby search.
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
