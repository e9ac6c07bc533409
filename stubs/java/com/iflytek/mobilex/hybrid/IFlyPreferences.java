/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.IFlyPreferences): the
 * settings a web screen is configured with in loadConfig.
 */
package com.iflytek.mobilex.hybrid;

import java.util.HashMap;
import java.util.Map;

public class IFlyPreferences {

    private final Map<String, String> values = new HashMap<>();

    public void set(String name, String value) {
        values.put(name, value);
    }

    public String getString(String name, String defaultValue) {
        String value = values.get(name);
        return value == null ? defaultValue : value;
    }
}
