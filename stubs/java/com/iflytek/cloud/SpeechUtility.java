/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.SpeechUtility):
 * the SDK is set up once per process with "appid=..."; engines are only handed out after that.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        String id = null;
        if (params != null) {
            for (String part : params.split(",")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && "appid".equals(kv[0].trim()) && kv[1].trim().length() > 0) {
                    id = kv[1].trim();
                }
            }
        }
        sUtility = id == null ? null : new SpeechUtility(id);
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }
}
