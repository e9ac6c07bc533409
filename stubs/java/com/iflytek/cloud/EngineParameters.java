/*
 * Part of the stand-in for the maker's speech/face cloud SDK: the parameters an engine
 * (SpeechRecognizer, IdentityVerifier) is set up with. setParameter("params", null) clears them
 * all; a null value removes one.
 */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

public abstract class EngineParameters {

    protected final Map<String, String> params = new HashMap<>();

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
