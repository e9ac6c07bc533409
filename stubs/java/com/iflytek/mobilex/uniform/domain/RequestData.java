/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.uniform.domain.RequestData): one call
 * of a server method (a 32-hex method id) with its flat parameters.
 */
package com.iflytek.mobilex.uniform.domain;

import android.content.Context;

import com.google.gson.JsonObject;

public class RequestData {

    private final String method;
    private final JsonObject params;

    private RequestData(String method, JsonObject params) {
        this.method = method;
        this.params = params;
    }

    public static RequestData createRequestData(Context context, String method, JsonObject params) {
        return new RequestData(method, params);
    }

    /** The envelope sent to the server: {"method":..., "params":{...}}. */
    public String toJson() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", method);
        envelope.add("params", params);
        return envelope.toString();
    }
}
