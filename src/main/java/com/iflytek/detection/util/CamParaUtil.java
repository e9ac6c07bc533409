/*
 * Logs the picture sizes, preview sizes and focus modes a camera's parameters report, one line per
 * size, through DetectLogUtil.i, so nothing appears unless Constant.DEBUG is on. The single
 * instance is created lazily under a class lock.
 */
package com.iflytek.detection.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 打印相机支持的参数，便于适配。
 */
public class CamParaUtil {
    private static CamParaUtil sInstance;

    private CamParaUtil() {
    }

    public static synchronized CamParaUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CamParaUtil();
        }
        return sInstance;
    }

    public void printSupportPictureSize(Camera.Parameters params) {
        printSizes("PictureSize", params.getSupportedPictureSizes());
    }

    public void printSupportPreviewSize(Camera.Parameters params) {
        printSizes("PreviewSize", params.getSupportedPreviewSizes());
    }

    public void printSupportFocusMode(Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        // A null list is still logged, as "FocusModes null", through string concatenation.
        DetectLogUtil.getInstance().i("FocusModes " + modes);
    }

    private void printSizes(String what, List<Camera.Size> sizes) {
        // A null size list writes nothing instead of throwing.
        if (sizes == null) {
            return;
        }
        for (Camera.Size size : sizes) {
            DetectLogUtil.getInstance().i(what + " " + size.width + "x" + size.height);
        }
    }
}
