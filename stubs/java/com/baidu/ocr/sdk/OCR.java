/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.OCR); Baidu's recognition server cannot be had.
 * The access token is granted to any non-empty API key/secret pair. Recognising an ID card reads
 * the picture file and decodes the QR code printed on the card (zxing); in the code's text the
 * ID number is the 18-character citizen number (17 digits and a check character, GB 11643) whose
 * check character is right. No readable picture, no code or no valid number is an OCRError.
 * Callbacks arrive on the main thread.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCR {
    private static OCR sInstance;
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessToken token;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            deliverError(listener, new OCRError(OCRError.NO_TOKEN, "ak/sk is empty"));
            return;
        }
        // No key pair is ever rejected here; Baidu's SDK fetches the token from its server, which
        // refuses unknown keys.
        token = new AccessToken(Integer.toHexString((ak + ":" + sk).hashCode()));
        final AccessToken granted = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(granted);
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        if (token == null) {
            deliverError(listener, new OCRError(OCRError.NO_TOKEN, "access token not initialised"));
            return;
        }
        Bitmap picture = params.getImageFile() == null ? null
                : BitmapFactory.decodeFile(params.getImageFile().getAbsolutePath());
        if (picture == null) {
            deliverError(listener, new OCRError(OCRError.IMAGE_UNREADABLE, "image unreadable"));
            return;
        }
        String number = findIdNumber(readCode(picture));
        if (number == null) {
            deliverError(listener, new OCRError(OCRError.NO_ID_CARD, "no id card number found"));
            return;
        }
        final IDCardResult result = new IDCardResult(params.getIdCardSide(), new Word(number));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private static String readCode(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** GB 11643 公民身份号码：前17位加权求和，模11对应校验码. */
    static String findIdNumber(String text) {
        if (text == null) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        Matcher m = ID_NUMBER.matcher(text);
        while (m.find()) {
            String id = m.group().toUpperCase();
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * weights[i];
            }
            if (checks.charAt(sum % 11) == id.charAt(17)) {
                return id;
            }
        }
        return null;
    }

    private <T> void deliverError(final OnResultListener<T> listener, final OCRError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
