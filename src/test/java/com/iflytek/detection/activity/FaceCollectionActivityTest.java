/*
 * Enrolls a face for u1 through the face collection screen and checks the whole flow. First it
 * confirms there is no model before and one after. Then it presses the success dialog's button and
 * checks that the recognition screen is started for the same user with the motion sequence BLINK
 * YAW, and that the collection screen finishes.
 */
package com.iflytek.detection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.detection.Detect;
import com.iflytek.detection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FaceCollectionActivityTest {

    @Test
    public void takenPictureIsEnrolledThenRecognitionOpens() {
        Activity caller = Detect.device();
        // Rules out a model left behind by other tests, so the later check proves this enrollment
        // created one.
        assertFalse(Detect.hasModel("u1"));

        FaceCollectionActivity screen = Detect.collect(caller, "u1", Detect.face(320, 240)).get();

        assertTrue(Detect.hasModel("u1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("录入成功", ((TextView) dialog.findViewById(R.id.dialog_face_title)).getText().toString());
        // Pressing the dialog's button is what starts the next screen and finishes this one.
        dialog.findViewById(R.id.dialog_face_sure).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceRecognitionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("userId"));
        assertEquals("BLINK YAW", next.getStringExtra("com.iflytek.liveness.motionSequence"));
        assertTrue(screen.isFinishing());
    }
}
