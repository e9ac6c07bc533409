/*
 * Drives the speech-search plugin of a page opened in CrossActivity through the JS bridge. A
 * getVoice call starts listening, and audio written to the recognizer yields partial results that
 * are pushed to the page as changeVoice. stopVoice then delivers the final text as voiceGet. The
 * second round calls stopVoice with no audio in between, so the page must get voiceError instead.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSpeechPluginTest {

    @Test
    public void recognisedTextReachesThePageAndSilenceGivesAnError() {
        Intent intent = new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/search.html");
        CrossActivity screen = Robolectric.buildActivity(CrossActivity.class, intent).setup().get();
        WebView webView = App.webView(screen.getWindow().getDecorView());

        App.call(webView, "SearchSpeechPlugin", "getVoice", "v1", "{}");
        // The microphone: the recogniser stand-in hears the text that the audio carries.
        byte[] said = "社保 查询".getBytes(StandardCharsets.UTF_8);
        // The audio bytes are UTF-8 text. Idling the main looper afterwards lets the partial
        // result be delivered as a javascript: load on the web view before lastUrl is read.
        SpeechRecognizer.createRecognizer(screen, null).writeAudio(said, 0, said.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript: changeVoice("));
        App.call(webView, "SearchSpeechPlugin", "stopVoice", "v2", "{}");
        // The final reply joins the heard words without their space: 社保 查询 arrives as 社保查询.
        assertEquals("javascript: voiceGet(\"社保查询\")", App.lastUrl(webView));

        App.call(webView, "SearchSpeechPlugin", "getVoice", "v3", "{}");
        App.call(webView, "SearchSpeechPlugin", "stopVoice", "v4", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript: voiceError("));
    }
}
