/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.q): the base
 * of an engine object. c_3 is its parameters (the EngineParameters holder), handed to each request;
 * destroy() clears them.
 */
package com.iflytek.cloud.thirdparty;

import com.iflytek.cloud.EngineParameters;

import java.util.Map;

public class q extends EngineParameters {
    protected final Map<String, String> c_3 = params;

    public boolean destroy() {
        params.clear();
        return true;
    }
}
