/*
 * Runs an IvpSession on its own HandlerThread for one cmd, with auth_id u1001 and a payload, and
 * collects the listener's events as strings. start waits for exactly two events, the reply buffer
 * and the completion, then quits the thread, so each call is self-contained. The test enrolls a
 * payload and then verifies both the same payload and a different one under that auth_id.
 */
package com.iflytek.cloud.thirdparty;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.HandlerThread;

import com.iflytek.cip.testutil.App;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IvpSessionTest {

    /**
     * Returns the reply text at index 0 and "completed <error>" at index 1. Because error is
     * concatenated directly, a null error reads "completed null".
     */
    private static List<String> start(String cmd, String voice) {
        final List<String> heard = new ArrayList<>();
        // A new HandlerThread per call serves as the session's thread and is quit once both events
        // have come in.
        HandlerThread thread = new HandlerThread("ivp");
        thread.start();
        Bundle params = new Bundle();
        params.putString("cmd", cmd);
        params.putString("auth_id", "u1001");
        params.putString("payload", voice);

        new IvpSession(RuntimeEnvironment.getApplication(), thread).start(new SpeechRequest(params),
                new IvpSession.MainThreadListener(new SpeechListener() {
                    @Override
                    public void onEvent(int eventType, Bundle params) {
                    }

                    @Override
                    public void onBufferReceived(byte[] buffer) {
                        heard.add(new String(buffer, StandardCharsets.UTF_8));
                    }

                    @Override
                    public void onCompleted(SpeechError error) {
                        heard.add("completed " + error);
                    }
                }));
        // Both events must be in before the thread quits. Quitting earlier could drop the
        // completion.
        App.waitFor(() -> heard.size() == 2);
        thread.quit();
        return heard;
    }

    @Test
    public void startDeliversTheReplyThenCompletes() {
        List<String> heard = start("enroll", "voice");
        assertEquals("{'ret':0,'cmd':enroll}", heard.get(0));
        assertEquals("completed null", heard.get(1));
        // verify compares with the voice enrolled under the auth_id
        assertEquals("{'ret':0,'cmd':verify}", start("verify", "voice").get(0));
        // Same auth_id but a different payload gives a non-zero ret of 10116.
        assertEquals("{'ret':10116,'cmd':verify}", start("verify", "another voice").get(0));
    }
}
