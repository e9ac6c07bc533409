/*
 * Sends a PNG through FaceRequest with sst set to detect and reads the JSON answer that the
 * listener records as text. Each buffer and each completion land in heard in arrival order, so
 * index 0 is the reply and index 1 the completion. A second request is then cancelled at once, and
 * the test checks that no further events arrive and that destroy succeeds.
 */
package com.iflytek.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.iflytek.cip.testutil.App;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceRequestTest {
    private final List<String> heard = new ArrayList<>();
    private final RequestListener listener = new RequestListener() {
        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            heard.add(new String(buffer, StandardCharsets.UTF_8));
        }

        @Override
        public void onCompleted(SpeechError error) {
            heard.add("completed " + (error == null ? 0 : error.getErrorCode()));
        }
    };

    @Test
    public void imageIsAnsweredAndCancelStopsTheRequest() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40x30 bitmap encoded as PNG. The reply's width of 40 shows that the image size
        // was read from these bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FaceRequest request = new FaceRequest(RuntimeEnvironment.getApplication());
        request.setParameter("sst", "detect");

        assertEquals(ErrorCode.SUCCESS, request.sendRequest(png.toByteArray(), listener));
        // Two entries are expected: the JSON reply buffer, then the completion with no error.
        App.waitFor(() -> heard.size() == 2);
        JSONObject result = new JSONObject(heard.get(0));
        assertEquals(0, result.getInt("ret"));
        assertEquals("detect", result.getString("sst"));
        assertEquals(40, result.getInt("width"));
        assertEquals("completed 0", heard.get(1));

        request.sendRequest(png.toByteArray(), listener);
        // Cancel comes straight after the send. Idling the main looper runs every pending
        // callback, and a heard size still at 2 shows that none arrived for the cancelled request.
        request.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertTrue(request.destroy());
    }
}
