/*
 * One Otto bus, created at class load and shared by every caller for posting and subscribing.
 */
package com.iflytek.cip.util;

import com.squareup.otto.BasicBus;

/**
 * 全局消息总线（otto），各界面共用一个实例
 */
public class MessageBus {

    private static final BasicBus sBus = new BasicBus();

    public static BasicBus getBusInstance() {
        return sBus;
    }
}
