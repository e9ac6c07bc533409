/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiCitySearchOption): a keyword search
 * in one city (first page of 10).
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String city;
    String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
