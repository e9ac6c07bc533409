/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.utils.StringUtils).
 */
package com.iflytek.mobilex.utils;

public class StringUtils {

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
