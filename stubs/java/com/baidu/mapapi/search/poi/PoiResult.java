/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiResult): one page of places; no
 * places when nothing matched (error RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> pois;
    int totalPoiNum;
    int totalPageNum;
    int currentPageNum;
    List<CityInfo> suggestCities;

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCities;
    }
}
