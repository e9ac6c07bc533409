/*
 * Runs the two steps of VideoIdentifyActivity for a user whose face is already enrolled. voiceStep
 * opens the screen with videoType 0, holds the talk button, speaks the phrase through the
 * recognizer and releases. That step must finish and start a face step with videoType 1 and
 * FLAG_ACTIVITY_FORWARD_RESULT. The face step then captures whatever PictureCamera holds during a
 * timed idle. The tests check that it succeeds with the enrolled face, and that after a rejected
 * face it retries and succeeds once the matching face is supplied.
 */
package com.iflytek.detection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.detection.Detect;
import com.iflytek.detection.PictureCamera;
import com.iflytek.detection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VideoIdentifyActivityTest {

    /** Runs the voice step of the screen opened for userId up to its end; returns the face step it starts. */
    private static Intent voiceStep(Activity caller, String userId) {
        // videoType 0 opens the voice step.
        Intent intent = new Intent(caller, VideoIdentifyActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("videoType", 0);
        ActivityController<VideoIdentifyActivity> voice = Robolectric.buildActivity(VideoIdentifyActivity.class, intent).setup();
        Detect.idle(1000);

        // 按住说话，读出文字，松开
        View hold = voice.get().findViewById(R.id.goto_voice_btn);
        hold.performLongClick();
        byte[] speech = "本人自愿授权录像".getBytes(StandardCharsets.UTF_8);
        // The phrase's UTF-8 bytes are written as audio while the button is held, through a
        // recognizer from createRecognizer.
        SpeechRecognizer.createRecognizer(caller, null).writeAudio(speech, 0, speech.length);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (1, 1) ends the hold. The released touch is what lets the voice step
        // finish.
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Detect.idle(10);

        assertTrue(voice.get().isFinishing());
        // The next screen's intent, read from the voice screen's shadow before that screen is torn
        // down.
        Intent faceStep = shadowOf(voice.get()).getNextStartedActivity();
        voice.pause().stop().destroy();
        return faceStep;
    }

    @Test
    public void voiceStepThenFaceStepFinishWithResultOk() {
        Activity caller = Detect.device();
        byte[] face = Detect.face(320, 240);
        Detect.enrolled(caller, "u4", face);
        Intent faceStep = voiceStep(caller, "u4");
        assertEquals(1, faceStep.getIntExtra("videoType", -1));
        // FORWARD_RESULT lets the face step's result go to the voice step's caller.
        assertTrue((faceStep.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        VideoIdentifyActivity screen = Robolectric.buildActivity(VideoIdentifyActivity.class, faceStep).setup().get();
        Detect.idle(800);
        Detect.surfaceReady((ViewGroup) screen.findViewById(R.id.face_surface_rl));
        // Set after the surface exists and before the 4600 ms idle in which the screen takes and
        // checks its picture.
        PictureCamera.picture = face;
        Detect.idle(4600);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_success_parent).getVisibility());
        // The go-home button sets RESULT_OK and finishes the screen.
        screen.findViewById(R.id.video_detect_success_gohome).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRejectedFaceIsCapturedAgainAndTheMatchingFaceThenSucceeds() {
        Activity caller = Detect.device();
        byte[] face = Detect.face(320, 240);
        Detect.enrolled(caller, "u6", face);
        VideoIdentifyActivity screen = Robolectric.buildActivity(VideoIdentifyActivity.class, voiceStep(caller, "u6")).setup().get();
        Detect.idle(800);
        Detect.surfaceReady((ViewGroup) screen.findViewById(R.id.face_surface_rl));
        // The first capture is a face that does not match, so the notice must show the retry text.
        PictureCamera.picture = Detect.face(140, 140);
        Detect.idle(4600);
        assertEquals("人脸识别失败，请重试...", ((TextView) screen.findViewById(R.id.video_face_detect_notice_tv)).getText().toString());

        // The next 4600 ms cycle captures again, this time with the enrolled face, and must show
        // success.
        PictureCamera.picture = face;
        Detect.idle(4600);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_success_parent).getVisibility());
    }
}
