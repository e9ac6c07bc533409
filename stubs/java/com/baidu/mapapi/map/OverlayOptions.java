/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map.OverlayOptions): what BaiduMap.addOverlay builds.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay build();
}
