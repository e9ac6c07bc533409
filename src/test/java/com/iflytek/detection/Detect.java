/*
 * Shared helpers for the detection tests. device fakes two cameras and creates the speech SDK
 * utility, face, card and frame build the JPEG pictures and NV21 preview frames the screens are
 * fed, and idle advances the paused main looper. collect walks the face collection screen through
 * its timed start-up, surface creation and two shutter clicks, and relies on PictureCamera handing
 * over whatever picture holds at click time. enrolled builds on collect to leave a stored face,
 * and hasModel asks an IdentityVerifier whether one exists.
 */
package com.iflytek.detection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.detection.activity.FaceCollectionActivity;
import com.iflytek.detection.custom.CameraSurfaceView;
import com.iflytek.detection.routing.UniteRouting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Test helpers: the device (cameras, SDK set-up), pictures and frames the tests make, looper steps. */
public final class Detect {
    /**
     * Every picture and frame built here is 640x480.
     */
    public static final int W = 640;
    public static final int H = 480;

    private Detect() {
    }

    /** Two cameras, and the speech SDK set up as the application does at start. */
    public static Activity device() {
        // Camera ids 0 and 1 get facing equal to their id, which matches CameraInfo's back (0) and
        // front (1) constants. The back camera is mounted at 90 degrees and the front one at 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 1 ? 270 : 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        SpeechUtility.createUtility(RuntimeEnvironment.getApplication(), "appid=test");
        // A started plain Activity for the tests to use as the caller that launches screens.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle(long ms) {
        // The main looper is paused under Robolectric, so tasks posted with delays only run when
        // its clock is advanced by ms here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The system creates the preview surface of the CameraSurfaceView put into parent. */
    public static void surfaceReady(ViewGroup parent) {
        // Expects the CameraSurfaceView to be the parent's first child; anything else there fails
        // the cast.
        CameraSurfaceView view = (CameraSurfaceView) parent.getChildAt(0);
        // Robolectric never creates a real surface, so each registered callback is told by hand
        // that the surface exists, which is what lets the preview start.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** A 640x480 JPEG "face": a bright disc on a dark ground, centred at (cx, cy). */
    public static byte[] face(int cx, int cy) {
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // A pixel is inside when its squared distance from the centre is below 150 squared
                // (22500). For face(320, 240) that covers x 171 to 469 on row 240.
                boolean in = (x - cx) * (x - cx) + (y - cy) * (y - cy) < 150 * 150;
                // Row-major index. The colour is chosen by whether the pixel falls inside the
                // disc.
                px[y * W + x] = in ? 0xffe8c8a8 : 0xff303040;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, W, 0, 0, W, H);
        return jpeg(bitmap);
    }

    /** A 640x480 card picture with a QR code holding text. */
    public static byte[] card(String text) throws WriterException {
        // The QR code is rendered as a 300x300 matrix and pasted with its top-left corner at (300,
        // 90), so it spans x 300 to 599 and y 90 to 389, inside the 640x480 picture.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int cx = x - 300;
                int cy = y - 90;
                // The bounds are checked before code.get, so the matrix is only read at
                // coordinates inside it.
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                px[y * W + x] = dark ? 0xff000000 : 0xfff4f0e8;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, W, 0, 0, W, H);
        return jpeg(bitmap);
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A 640x480 NV21 preview frame: textured luma, shifted right by shift pixels, eye band inverted when blink. */
    public static byte[] frame(int shift, boolean blink) {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes, so 640*480*3/2 =
        // 460800 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Luma runs from 30 to 229 in a diagonal ramp. Adding shift moves the pattern
                // sideways, for example at (0, 0) shift 0 gives 30 and shift 40 gives 120 % 200 +
                // 30 = 150.
                int v = ((x + shift) * 3 + y * 2) % 200 + 30;
                nv21[y * W + x] = (byte) v;
            }
        }
        if (blink) {
            // Indices W*H/4 to W*H/2 are luma rows 120 to 239. Each value becomes 255 minus
            // itself, with & 0xff reading the signed byte as 0 to 255.
            for (int i = W * H / 4; i < W * H / 2; i++) {
                nv21[i] = (byte) (255 - (nv21[i] & 0xff));
            }
        }
        // Sets every chroma byte to 128, the neutral value, so the frame carries brightness only.
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    /**
     * Runs face collection for userId as UniteRouting opens it (enterType 1) up to its success
     * dialog, the camera taking picture; returns the screen.
     */
    public static ActivityController<FaceCollectionActivity> collect(Activity caller, String userId, byte[] picture) {
        // Opens collection as UniteRouting does with enterType 1, then takes the intent it started
        // from the caller's shadow.
        UniteRouting.toFaceCollActivity(caller, userId, 1);
        return collect(shadowOf(caller).getNextStartedActivity(), picture);
    }

    /** Runs the face collection screen opened with intent up to its success dialog. */
    public static ActivityController<FaceCollectionActivity> collect(Intent intent, byte[] picture) {
        ActivityController<FaceCollectionActivity> controller = Robolectric.buildActivity(FaceCollectionActivity.class, intent).setup();
        FaceCollectionActivity screen = controller.get();
        // The idle times let the screen's delayed start-up steps run before the surface is
        // reported and before the shutter is pressed.
        idle(1200);
        surfaceReady((ViewGroup) screen.findViewById(R.id.face_collection_surface_view));
        idle(3600);
        // Must be set before the click, because the shadow camera hands this array to the jpeg
        // callback during takePicture.
        PictureCamera.picture = picture;
        screen.findViewById(R.id.face_coll_takepicture_btn).performClick();
        idle(10);
        screen.findViewById(R.id.face_coll_takepicture_btn).performClick();
        idle(10);
        return controller;
    }

    /** A face enrolled through face collection, its screen closed afterwards. */
    public static void enrolled(Activity caller, String userId, byte[] picture) {
        // Runs the rest of the lifecycle so the collection screen is torn down before the caller
        // goes on.
        collect(caller, userId, picture).pause().stop().destroy();
    }

    /** Whether the verifier holds a face model for userId. */
    public static boolean hasModel(String userId) {
        IdentityVerifier verifier = IdentityVerifier.createVerifier(RuntimeEnvironment.getApplication(), null);
        verifier.setParameter("auth_id", userId);
        Answer answer = new Answer();
        // A query on ifr for the auth_id. Any delivered result counts as a model. Errors are
        // ignored, which leaves result null, so an error reads as no model.
        verifier.execute("ifr", "query", "", answer);
        // Lets the verifier's answer reach the listener before result is read.
        idle(10);
        return answer.result != null;
    }

    /**
     * Keeps only the most recent result, whether or not last is set.
     */
    static class Answer implements IdentityListener {
        IdentityResult result;

        @Override
        public void onResult(IdentityResult r, boolean last) {
            result = r;
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onEvent(int type, int a, int b, Bundle obj) {
        }
    }
}
