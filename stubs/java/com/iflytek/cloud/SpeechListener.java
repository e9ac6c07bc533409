/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.SpeechListener): what a data
 * or voiceprint session reports (events, the cloud's reply, the end with its error or null).
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onBufferReceived(byte[] buffer);

    void onCompleted(SpeechError error);
}
