/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.IvpEngine):
 * the voiceprint engine. process() takes the session's request (its "payload", the voice data, and
 * the other parameters as k=v,...), hands them as the session's params/payload to the cloud service
 * it names (here: the log) and returns the cloud's ret: 10109 when there is no voice data; else
 * cmd=enroll keeps the voice under its auth_id (ret 0), cmd=verify answers 0 when the voice is the
 * one enrolled under its auth_id and 10116 for a voice never enrolled there; other commands 0.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class IvpEngine {
    /** auth_id -> the enrolled voice, for the whole process. */
    private static final Map<String, String> VOICES = new HashMap<>();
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
        if (payload.isEmpty()) {
            return SpeechError.INVALID_DATA;
        }
        String authId = request.getString("auth_id", "");
        synchronized (VOICES) {
            if ("enroll".equals(request.getString("cmd"))) {
                VOICES.put(authId, payload);
            } else if ("verify".equals(request.getString("cmd")) && !payload.equals(VOICES.get(authId))) {
                return SpeechError.NO_MODEL;
            }
        }
        return 0;
    }

    public String getEngineParams() {
        return params;
    }

    public String getEnginePayload() {
        return payload;
    }
}
