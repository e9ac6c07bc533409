/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.uniform.ServerAPI): posts a call as
 * JSON to <server>/api over real HTTP on a background thread and answers on the main thread.
 * The server address comes from the system property "cip.server" (default
 * http://127.0.0.1:18080/mserver, the backend stand-in); the address passed to init is never
 * called.
 */
package com.iflytek.mobilex.uniform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ServerAPI {

    public static final String SERVER_PROPERTY = "cip.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18080/mserver";

    private static final ServerAPI INSTANCE = new ServerAPI();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ServerAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String url, boolean encrypt) {
    }

    public String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public void httpPost(final RequestData data, final int timeoutMs, final VolleyWrapper.IResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(data.toJson(), timeoutMs);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                } catch (final VolleyError error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "ServerAPI").start();
    }

    private String post(String json, int timeoutMs) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getServerUrl() + "/api").openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code >= 500) {
                throw new ServerError(new IOException("HTTP " + code));
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new VolleyError(new IOException("HTTP " + code));
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public ResponseData parseResponse(String response) {
        ResponseData data = new Gson().fromJson(response, ResponseData.class);
        if (data == null) {
            throw new IllegalArgumentException("empty response");
        }
        return data;
    }
}
