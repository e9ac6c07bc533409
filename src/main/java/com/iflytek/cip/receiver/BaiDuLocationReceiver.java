/*
 * Wraps a Baidu LocationClient built on the application context. Callers register listeners,
 * optionally replace the options, then start and stop the client, and use checkLocation to accept
 * a fix. setLocationOption stops a running client, so start() must be called again afterwards.
 */
package com.iflytek.cip.receiver;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务的封装：一个页面一个定位客户端
 */
public class BaiDuLocationReceiver {

    private final LocationClient client;

    public BaiDuLocationReceiver(Context context) {
        // The application context keeps the client from holding on to the calling page.
        client = new LocationClient(context.getApplicationContext());
    }

    public boolean registerListener(BDLocationListener listener) {
        // Null listeners are rejected with false instead of being passed to the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // A running client is stopped here and is not restarted.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认参数：百度坐标，打开GPS，3秒一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(3000);
        return option;
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }

    /**
     * 定位是否成功：GPS(61)、离线(66)、网络(161)定位结果
     */
    public static boolean checkLocation(BDLocation location) {
        // A null location counts as a failed fix.
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        return type == 61 || type == 66 || type == 161;
    }
}
