/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.PluginResult): a reply
 * to one page call: a status (OK is 10000) and a message, optionally keeping the callback open.
 */
package com.iflytek.mobilex.hybrid;

public class PluginResult {

    public static final int OK = 10000;
    public static final int ERROR = 10001;

    private final int status;
    private final String message;
    private boolean keepCallback;

    public PluginResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
