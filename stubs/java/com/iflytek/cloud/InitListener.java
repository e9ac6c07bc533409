/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.InitListener):
 * told once an engine object is ready (0) or failed (an error code).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
