/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.plugin.bean.DeviceInfo):
 * the device's identity as the framework reports it to pages. The UUID is made once per
 * installation and kept in the app's preferences.
 */
package com.iflytek.mobilex.hybrid.plugin.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfo {

    private static final String PREFS = "hybrid_device_info";
    private static final String KEY_UUID = "uuid";

    private final String uuid;

    private DeviceInfo(String uuid) {
        this.uuid = uuid;
    }

    public static DeviceInfo getDefaultDeviceInfo(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return new DeviceInfo(uuid);
    }

    public String getUUID() {
        return uuid;
    }
}
