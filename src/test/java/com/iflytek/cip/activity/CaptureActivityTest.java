/*
 * Tests the QR scanning screen against a camera registered in Robolectric's CameraManager shadow.
 * A decoded code opens the bike page built from the logged-in user, a blank code ends with a
 * toast, a missing camera closes the screen, and the flashlight switch drives the torch. The
 * picture to decode is handed over through a system property, which is cleared after each test.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private CameraManager cameras;

    @Before
    public void camera() {
        cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is registered before each test so the screen finds a camera; one test removes
        // it again.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @After
    public void clearPicture() {
        // The property is process-wide, so leaving it set would feed this picture to the next
        // test.
        System.clearProperty(QRCodeView.PICTURE_PROPERTY);
    }

    /** The camera sees a white picture with a QR code holding text. */
    private static void cameraSees(String text) throws Exception {
        // A 240-pixel code placed on a 320-pixel white picture leaves a 40-pixel white margin on
        // every side, the quiet zone QR decoding needs.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffffffff);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (code.get(x, y)) {
                    picture.setPixel(x + 40, y + 40, 0xff000000);
                }
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the black and white modules reach the decoder unchanged.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.setProperty(QRCodeView.PICTURE_PROPERTY, file.getAbsolutePath());
    }

    @Test
    public void aScannedCodeOpensTheBikePageWithTheUsersData() throws Exception {
        App.startServer();
        // The bike page address carries the logged-in user's name, mobile and certificate number,
        // so a session is needed.
        App.login("13800000000", "Abc12345");
        cameraSees("BIKE0042");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        // Running pending main-looper work delivers the decode result to the screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(ThirdUrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://thirdparty.youonbike.com:11253/order?qrcode=BIKE0042&name=13800000000"
                + "&mobile=13800000000&certNo=130902199001011234", next.getStringExtra("thirdUrl"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aBlankCodeGivesTheToast() throws Exception {
        // The code holds a single space, which the screen treats as no usable code.
        cameraSees(" ");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请扫描正确的二维码!", App.toast());
        assertTrue(capture.isFinishing());
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void withoutACameraTheScreenClosesWithTheToast() {
        // With no camera, the screen gives up during setup, before any scan.
        shadowOf(cameras).removeCamera("0");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        assertEquals("请稍后再试", App.toast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void theFlashlightCheckboxTogglesTheTorch() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        // Each click flips the torch of camera "0", and the screen stays open.
        capture.findViewById(R.id.zx_switch).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        capture.findViewById(R.id.zx_switch).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(capture.isFinishing());
    }
}
