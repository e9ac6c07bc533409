/*
 * Stand-in for the maker's cross-platform logger (com.iflytek.logger.UnicLog): writes to the Android log
 * while its global switch is on (no crash log or log file here).
 */
package com.iflytek.logger;

import android.util.Log;

public class UnicLog {

    private static Builder sConfig = new Builder();

    public static void init(Builder builder) {
        sConfig = builder;
    }

    public static void i(String tag, String msg) {
        if (sConfig.globalEnable) {
            Log.i(tag, msg);
        }
    }

    /** 日志设置：崩溃日志、写文件等在这里没有作用，只有总开关生效 */
    public static class Builder {
        boolean globalEnable = true;

        public Builder setCrashLogEnable(boolean enable) {
            return this;
        }

        public Builder setNativeEnableIfNotInit(boolean enable) {
            return this;
        }

        public Builder setDestPath(String path) {
            return this;
        }

        public Builder setWriteType(int type) {
            return this;
        }

        public Builder setGlobalEnable(boolean enable) {
            globalEnable = enable;
            return this;
        }
    }
}
