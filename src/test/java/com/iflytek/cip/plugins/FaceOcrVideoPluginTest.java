/*
 * Runs FaceOcrVideoPlugin's face, video and ID-card actions from the hall page for a logged-in
 * user whose id is u1001. openHallPage starts the server, calls Detect.device, logs in and builds
 * a CrossActivity, keeping its controller so a test can destroy the page midway. Each action
 * starts a detection screen. The tests then play that screen's part, through Detect helpers or a
 * result delivered via the shadow activity, and check what reaches the web view. The card path
 * reads the ID number only after the result is delivered, and a reading that completes after the
 * page is destroyed must not reach it.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;
import com.iflytek.detection.Detect;
import com.iflytek.detection.PictureCamera;
import com.iflytek.detection.activity.FaceCollectionActivity;
import com.iflytek.detection.activity.FaceRecognitionActivity;
import com.iflytek.detection.activity.OcrIdentifyActivity;
import com.iflytek.detection.activity.VideoIdentifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/** The face, video and ID-card actions as the hall page calls them for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class FaceOcrVideoPluginTest {

    /**
     * Kept so a test can take the page through pause, stop and destroy while a card reading is
     * still pending.
     */
    private ActivityController<CrossActivity> controller;
    private CrossActivity screen;
    private ShadowActivity shadow;
    private WebView webView;

    @Before
    public void openHallPage() {
        App.startServer();
        Detect.device();
        App.login("13800000000", "Abc12345");
        Intent intent = new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/bsdt.html");
        controller = Robolectric.buildActivity(CrossActivity.class, intent).setup();
        screen = controller.get();
        shadow = shadowOf(screen);
        webView = App.webView(screen.getWindow().getDecorView());
    }

    @Test
    public void faceCollectionEnrolsAndFaceRecognitionOpensForTheUser() {
        App.call(webView, "FaceOcrVideoPlugin", "faceCollection", "f1", "{}");
        Intent collect = shadow.getNextStartedActivity();
        assertEquals(FaceCollectionActivity.class.getName(), collect.getComponent().getClassName());
        // Plays the collection screen by handing it a 320x240 face; afterwards a face model exists
        // under the logged-in user's id.
        Detect.collect(collect, Detect.face(320, 240));
        assertTrue(Detect.hasModel("u1001"));

        App.call(webView, "FaceOcrVideoPlugin", "faceRecognition", "f2", "{}");
        Intent recognise = shadow.getNextStartedActivity();
        assertEquals(FaceRecognitionActivity.class.getName(), recognise.getComponent().getClassName());
        // Recognition is started for the same user id the collection was stored under.
        assertEquals("u1001", recognise.getStringExtra("userId"));
    }

    @Test
    public void videoResultRepliesToThePage() {
        App.call(webView, "FaceOcrVideoPlugin", "videoIdentity", "v1", "{}");
        Intent video = shadow.getNextStartedActivity();
        assertEquals(VideoIdentifyActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("u1001", video.getStringExtra("userId"));
        // Delivers RESULT_OK from the video screen; the plugin then answers the v1 callback with
        // its success message.
        shadow.receiveResult(video, Activity.RESULT_OK, new Intent());
        String reply = App.lastUrl(webView);
        assertTrue(reply, reply.startsWith("javascript:cross.onCallback(\"v1\",10000,") && reply.contains("授权录像成功"));
    }

    @Test
    public void idNumberOfTheCardPictureReachesThePage() throws Exception {
        App.call(webView, "FaceOcrVideoPlugin", "ocrIdentity", "o1", "{}");
        // Idled before the started activity is read, so the camera screen has been launched.
        Detect.idle(10);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(OcrIdentifyActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen saves the card picture where it is told and answers its side.
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
            // The picture holds a line of card text carrying the ID number, which has to be read
            // back from the file the camera screen was told to write.
            out.write(Detect.card("公民身份号码 11010519491231002X"));
        }
        // contentType IDCardFront selects the front side, the side that carries the ID number.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        Detect.idle(10);
        // The number reaches the page by calling its changeFddbrzjhm function directly, not
        // through cross.onCallback.
        assertEquals("javascript: changeFddbrzjhm('11010519491231002X')", App.lastUrl(webView));
    }

    @Test
    public void aCardResultArrivingAfterThePageIsDestroyedIsDropped() throws Exception {
        App.call(webView, "FaceOcrVideoPlugin", "ocrIdentity", "o1", "{}");
        Detect.idle(10);
        Intent camera = shadow.getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("outputFilePath"))) {
            out.write(Detect.card("公民身份号码 11010519491231002X"));
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        // the page closes while the recognition is under way; its result comes afterwards
        controller.pause().stop().destroy();
        // The reading can only complete now, after destroy, so the last URL must not carry the
        // number.
        Detect.idle(10);
        assertFalse(App.lastUrl(webView), App.lastUrl(webView).contains("changeFddbrzjhm"));
    }
}
