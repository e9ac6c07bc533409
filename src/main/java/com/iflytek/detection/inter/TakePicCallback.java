/*
 * Single-method callback, invoked through onPicSavedCallback with no arguments.
 */
package com.iflytek.detection.inter;

public interface TakePicCallback {
    void onPicSavedCallback();
}
