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

    @Test
    public void voiceStepThenFaceStepFinishWithResultOk() {
        Activity caller = Detect.device();
        byte[] face = Detect.face(320, 240);
        Detect.enrolled(caller, "u4", face);
        Intent intent = new Intent(caller, VideoIdentifyActivity.class);
        intent.putExtra("userId", "u4");
        intent.putExtra("videoType", 0);
        ActivityController<VideoIdentifyActivity> voice = Robolectric.buildActivity(VideoIdentifyActivity.class, intent).setup();
        Detect.idle(1000);

        // 按住说话，读出文字，松开
        View hold = voice.get().findViewById(R.id.goto_voice_btn);
        hold.performLongClick();
        byte[] speech = "本人自愿授权录像".getBytes(StandardCharsets.UTF_8);
        SpeechRecognizer.createRecognizer(caller, null).writeAudio(speech, 0, speech.length);
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Detect.idle(10);

        assertTrue(voice.get().isFinishing());
        Intent faceStep = shadowOf(voice.get()).getNextStartedActivity();
        assertEquals(1, faceStep.getIntExtra("videoType", -1));
        assertTrue((faceStep.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        voice.pause().stop().destroy();

        VideoIdentifyActivity screen = Robolectric.buildActivity(VideoIdentifyActivity.class, faceStep).setup().get();
        Detect.idle(800);
        Detect.surfaceReady((ViewGroup) screen.findViewById(R.id.face_surface_rl));
        PictureCamera.picture = face;
        Detect.idle(4600);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_success_parent).getVisibility());
        screen.findViewById(R.id.video_detect_success_gohome).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
