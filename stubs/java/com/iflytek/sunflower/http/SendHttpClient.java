/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower.http.SendHttpClient): POSTs the
 * payload as JSON to the analytics server named by the system property "sunflower.server"
 * (a URL; ?type=<type> is added). Unset, or a failed send: logged, and the payload is dropped.
 */
package com.iflytek.sunflower.http;

import android.content.Context;

import com.iflytek.sunflower.util.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendHttpClient {
    public static final String SERVER_PROPERTY = "sunflower.server";

    public SendHttpClient(Context context) {
    }

    public void send(JSONObject payload, int type) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            LogUtil.error("Collector", "no analytics server set");
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "?type=" + type).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload.toString().getBytes("utf-8"));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.error("Collector", "send failed: " + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (IOException e) {
            LogUtil.error("Collector", "send failed: " + e);
        }
    }
}
