/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower.PayloadBuilder): what is sent to
 * the analytics server, {"header":{app, device},"body":params}.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    public static JSONObject buildHeader(Context context) throws JSONException {
        return new JSONObject().put("app", context.getPackageName()).put("os", "android")
                .put("osver", Build.VERSION.RELEASE).put("model", Build.MODEL);
    }

    public static JSONObject buildPayload(JSONObject params, JSONObject header) throws JSONException {
        return new JSONObject().put("header", header).put("body", params);
    }
}
