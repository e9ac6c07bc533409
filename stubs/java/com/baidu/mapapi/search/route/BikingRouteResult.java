/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.route.BikingRouteResult): cycling routes
 * (never asked for by the app).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
