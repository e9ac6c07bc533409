/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.SpeechRequest):
 * a session's request, its parameters as a Bundle.
 */
package com.iflytek.cloud.thirdparty;

import android.os.Bundle;

public class SpeechRequest {
    final Bundle params;

    public SpeechRequest(Bundle params) {
        this.params = params;
    }
}
