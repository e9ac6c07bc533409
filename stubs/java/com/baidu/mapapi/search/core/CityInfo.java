/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.core.CityInfo): a city holding matches.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
