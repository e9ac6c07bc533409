/*
 * Opens the OCR screen for an ID card front with an output file path, creates its preview surface
 * and presses the shutter twice. The first press has an empty picture and must not finish the
 * screen. The second has a card picture and must return RESULT_OK with the content type. The test
 * then plays the caller's part: it runs the OCR SDK's ID card recognition on the saved file and
 * expects the number printed on the card.
 */
package com.iflytek.detection.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.zxing.WriterException;
import com.iflytek.detection.Detect;
import com.iflytek.detection.PictureCamera;
import com.iflytek.detection.R;
import com.iflytek.detection.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OcrIdentifyActivityTest {

    @Test
    public void cardPictureIsSavedForTheCallerWhoReadsTheIdNumber() throws WriterException {
        Activity caller = Detect.device();
        // This path goes to the screen as outputFilePath, and the OCR call below reads the same
        // file, which ties the two halves of the test together.
        File out = FileUtil.getSaveFile(caller.getApplicationContext());
        Intent intent = new Intent(caller, OcrIdentifyActivity.class);
        intent.putExtra("outputFilePath", out.getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");
        OcrIdentifyActivity screen = Robolectric.buildActivity(OcrIdentifyActivity.class, intent).setup().get();
        Detect.surfaceReady((ViewGroup) screen.findViewById(R.id.ocr_surface_rl));

        // With an empty capture the screen stays open, so an empty picture does not count as
        // success.
        PictureCamera.picture = new byte[0];
        screen.findViewById(R.id.ocr_take_picture_btn).performClick();
        assertFalse(screen.isFinishing());

        PictureCamera.picture = Detect.card("公民身份号码 11010519491231002X");
        screen.findViewById(R.id.ocr_take_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The result intent carries the contentType back, which lets the caller know which side
        // was captured.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("IDCardFront", shadow.getResultIntent().getStringExtra("contentType"));
        assertTrue(screen.isFinishing());

        // 调用方（FaceOcrVideoPlugin）随后用百度 OCR 识别这张照片
        final String[] idNumber = new String[1];
        // The access token is set up before recognizeIDCard, and its callbacks are left empty.
        OCR.getInstance(caller).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken token) {
            }

            @Override
            public void onError(OCRError error) {
            }
        }, caller, "ak", "sk");
        IDCardParams params = new IDCardParams();
        params.setImageFile(out);
        params.setIdCardSide("front");
        OCR.getInstance(caller).recognizeIDCard(params, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                idNumber[0] = result.getIdNumber().getWords();
            }

            @Override
            public void onError(OCRError error) {
                // Storing the error message makes a failed assertion show why recognition failed.
                idNumber[0] = error.getMessage();
            }
        });
        // Lets the recognition callback run on the main looper before idNumber is read.
        Detect.idle(10);
        assertEquals("11010519491231002X", idNumber[0]);
    }
}
