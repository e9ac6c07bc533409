/*
 * Stand-in for Baidu's location SDK (com.baidu.location.BDLocationListener): receives fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
