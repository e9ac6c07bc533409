/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiSearch): place search answered
 * from the stand-in's place file (PoiData): nearby (keyword within the radius, nearest first, by
 * page), in a city (keyword in that city; when only other cities hold it, AMBIGUOUS_KEYWORD with
 * those cities) and detail by uid. Answers come later on the main looper; none after destroy().
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiData.Place> found = new ArrayList<PoiData.Place>();
        if (option.location != null) {
            for (PoiData.Place p : PoiData.near(option.location, option.radius)) {
                if (PoiData.matches(p, option.keyword)) {
                    found.add(p);
                }
            }
        }
        answer(page(found, option.pageNum, option.pageCapacity));
        // Always true here; Baidu's search returns whether the request could be sent.
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiData.Place> found = new ArrayList<PoiData.Place>();
        Map<String, CityInfo> others = new LinkedHashMap<String, CityInfo>();
        for (PoiData.Place p : PoiData.places()) {
            if (!PoiData.matches(p, option.keyword)) {
                continue;
            }
            if (PoiData.inCity(p, option.city)) {
                found.add(p);
            } else {
                CityInfo city = others.get(p.city);
                if (city == null) {
                    city = new CityInfo();
                    city.city = p.city;
                    others.put(p.city, city);
                }
            }
        }
        PoiResult result = page(found, 0, 10);
        if (found.isEmpty() && !others.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCities = new ArrayList<CityInfo>(others.values());
        }
        answer(result);
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiData.Place p = option.uid == null ? null : PoiData.byUid(option.uid);
        final PoiDetailResult result = new PoiDetailResult();
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.uid = p.uid;
            result.name = p.name;
            result.address = p.address;
            result.telephone = p.phone;
            result.shopHours = p.hours;
            result.location = p.location();
            result.detailUrl = "http://api.map.baidu.com/place/detail?uid=" + p.uid + "&output=html";
        }
        PoiData.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static PoiResult page(List<PoiData.Place> found, int pageNum, int capacity) {
        PoiResult result = new PoiResult();
        int from = pageNum * capacity;
        if (found.isEmpty() || from >= found.size() || capacity <= 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.totalPoiNum = found.size();
        result.totalPageNum = (found.size() + capacity - 1) / capacity;
        result.currentPageNum = pageNum;
        result.pois = new ArrayList<PoiInfo>();
        for (PoiData.Place p : found.subList(from, Math.min(found.size(), from + capacity))) {
            result.pois.add(p.toPoiInfo());
        }
        return result;
    }

    private void answer(final PoiResult result) {
        PoiData.deliver(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
