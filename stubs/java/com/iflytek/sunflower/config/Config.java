/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower.config.Config): whether the full
 * header is sent, and how many times it has been (HeaderUtil.complete counts).
 */
package com.iflytek.sunflower.config;

public class Config {
    public static Boolean completeHeaderEnabled = Boolean.TRUE;
    public static int headerCompleteCount = 0;
}
