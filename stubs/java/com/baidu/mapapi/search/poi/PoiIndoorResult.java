/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiIndoorResult): indoor search answer
 * (never searched by the app).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
