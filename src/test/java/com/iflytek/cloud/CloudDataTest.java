/*
 * Drives DataUploader and DataDownloader of the speech SDK after SpeechUtility has been created
 * with a test appid. The shared listener appends each received buffer as UTF-8 text and each
 * completion as "completed N" to heard, where N is 0 for a null error. That gives the tests an
 * ordered log to assert on and a size to wait for. A download for a data name returns the bytes
 * uploaded under that name earlier in the same test.
 */
package com.iflytek.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cip.testutil.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled from SDK callbacks and polled by App.waitFor, so its size marks how many events have
     * arrived so far.
     */
    private final List<String> heard = new ArrayList<>();
    private final SpeechListener listener = new SpeechListener() {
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

    @Before
    public void setUp() {
        SpeechUtility.createUtility(context, "appid=test");
    }

    @Test
    public void uploadSendsNamedDataAndRefusesEmptyData() {
        // A non-empty upload is accepted at once with SUCCESS, and its completion arrives later
        // without an error.
        assertEquals(ErrorCode.SUCCESS, new DataUploader(context).uploadData(listener, "contacts",
                "张三\n李四".getBytes(StandardCharsets.UTF_8)));
        App.waitFor(() -> heard.size() == 1);
        assertEquals("completed 0", heard.get(0));

        // An empty payload is refused on the call itself with INVALID_DATA, so no completion is
        // awaited.
        assertEquals(SpeechError.INVALID_DATA, new DataUploader(context).uploadData(listener, "contacts", new byte[0]));
    }

    @Test
    public void downloadReceivesTheData() {
        new DataUploader(context).uploadData(listener, "words", "沧州".getBytes(StandardCharsets.UTF_8));
        App.waitFor(() -> heard.size() == 1);

        DataDownloader downloader = new DataDownloader(context);
        // data_name picks which upload to fetch. The size of 3 counts the upload's completion, the
        // returned buffer and the download's completion, in that order.
        downloader.setParameter("data_name", "words");
        assertEquals(ErrorCode.SUCCESS, downloader.downloadData(listener));
        App.waitFor(() -> heard.size() == 3);
        assertEquals("沧州", heard.get(1));
        assertEquals("completed 0", heard.get(2));
    }
}
