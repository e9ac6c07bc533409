/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.IvpEngine):
 * the voiceprint engine. process() takes the session's request (its "payload", the voice data, and
 * the other parameters as k=v,...), hands them as the session's params/payload to the cloud service
 * it names (here: the log) and returns the cloud's ret: 0, or 10109 when there is no voice data.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;

public class IvpEngine {
    private String params = "";
    private String payload = "";

    public int process(Context context, SpeechSessionBase session) {
        Bundle request = session.getRequestParams();
        StringBuilder sb = new StringBuilder();
        for (String key : request.keySet()) {
            if (!"payload".equals(key)) {
                sb.append(sb.length() > 0 ? "," : "").append(key).append('=').append(request.get(key));
            }
        }
        params = sb.toString();
        payload = request.getString("payload", "");
        aj.a(session.getServiceName() + ": " + session.getParams() + " (" + session.getPayload().length() + ")");
        return payload.isEmpty() ? SpeechError.INVALID_DATA : 0;
    }

    public String getEngineParams() {
        return params;
    }

    public String getEnginePayload() {
        return payload;
    }
}
