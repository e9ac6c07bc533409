/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.RequestListener): what a face
 * request reports (events, the cloud's reply, the end with its error or null).
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RequestListener {
    void onEvent(int eventType, Bundle params);

    void onBufferReceived(byte[] buffer);

    void onCompleted(SpeechError error);
}
