/*
 * Drives the face recognition screen through its liveness steps by pushing fake preview frames,
 * then checks whether it accepts or rejects the captured picture. recognise watches the bottom
 * notice change from the blink prompt to the head-shake prompt, then watches for a dialog whose
 * title starts with the recognition prefix, and returns that title. A second test checks that the
 * reset button deletes the face model and that its dialog leads back to face collection.
 */
package com.iflytek.detection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.detection.Detect;
import com.iflytek.detection.PictureCamera;
import com.iflytek.detection.R;
import com.iflytek.detection.routing.UniteRouting;
import com.iflytek.detection.util.CameraInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionActivityTest {

    /**
     * Builds the screen from the exact intent UniteRouting starts, so the extras match real use.
     */
    private static ActivityController<FaceRecognitionActivity> open(Activity caller, String userId) {
        UniteRouting.toFaceRecogActivity(caller, userId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FaceRecognitionActivity.class, intent).setup();
    }

    /** Title of the latest face dialog ("" while another dialog is the latest). */
    private static String title(Dialog dialog) {
        // Another kind of dialog has no such title view, and then this returns "" instead of
        // throwing.
        TextView title = (TextView) dialog.findViewById(R.id.dialog_face_title);
        return title == null ? "" : title.getText().toString();
    }

    /** Feeds the two frames by turns to the camera preview until the screen shows done. */
    private static void feed(byte[] a, byte[] b, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds. Each sends one frame, sleeps 10 ms of real time so background work can
        // proceed, then advances the looper by 10 ms. It stops as soon as done holds, but never
        // fails on its own; the caller's assertion decides.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Even rounds send a and odd rounds send b, so the screen sees the two frames
            // alternate, which looks like motion to it.
            shadowOf(CameraInterface.getInstance().getCameraDevice()).invokePreviewCallback(i % 2 == 0 ? a : b);
            Thread.sleep(10);
            Detect.idle(10);
        }
    }

    private static String recognise(Activity caller, String userId, byte[] picture) throws InterruptedException {
        ActivityController<FaceRecognitionActivity> controller = open(caller, userId);
        FaceRecognitionActivity screen = controller.get();
        Detect.idle(500);
        Detect.surfaceReady((ViewGroup) screen.findViewById(R.id.face_recognition_surface_view));
        Detect.idle(500);
        final TextView notice = (TextView) screen.findViewById(R.id.face_recog_bottom_notice);
        // The screen must be showing the blink prompt before frames are fed; otherwise the step
        // order is wrong.
        assertEquals("拿起手机眨眨眼", notice.getText().toString());
        // Set before the motions, so any capture taken during or after them returns this picture.
        PictureCamera.picture = picture;
        // Plain frames alternating with eye-band-inverted ones simulate a blink, until the notice
        // switches to the head-shake prompt.
        feed(Detect.frame(0, false), Detect.frame(0, true), () -> "拿起手机摇摇头".equals(notice.getText().toString()));
        assertEquals("拿起手机摇摇头", notice.getText().toString());
        // Alternating shifts 0 and 40 simulate turning the head, until a recognition result dialog
        // appears.
        feed(Detect.frame(0, false), Detect.frame(40, false), () -> title(ShadowDialog.getLatestDialog()).startsWith("识别"));
        String result = title(ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
        return result;
    }

    @Test
    public void motionsPassThenTheEnrolledFaceIsAcceptedAndAnotherRejected() throws InterruptedException {
        Activity caller = Detect.device();
        byte[] face = Detect.face(320, 240);
        Detect.enrolled(caller, "u2", face);

        assertEquals("识别成功", recognise(caller, "u2", face));
        // A disc centred at (140, 140) differs from the one enrolled at (320, 240), so it is
        // expected to be rejected.
        assertEquals("识别失败", recognise(caller, "u2", Detect.face(140, 140)));
    }

    @Test
    public void resetDeletesTheFaceModelAndLeadsToCollection() {
        Activity caller = Detect.device();
        Detect.enrolled(caller, "u3", Detect.face(320, 240));
        FaceRecognitionActivity screen = open(caller, "u3").get();

        screen.findViewById(R.id.reset_face).performClick();
        // Lets the deletion's result reach the screen before the model and dialog are checked.
        Detect.idle(10);

        assertFalse(Detect.hasModel("u3"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.face_recog_delete_face_title), title(dialog));
        dialog.findViewById(R.id.dialog_face_sure).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceCollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u3", next.getStringExtra("userId"));
        assertTrue(screen.isFinishing());
    }
}
