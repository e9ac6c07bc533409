/*
 * Turns a text list of motion names into the Motion order used by liveness detection, converts
 * NV21 preview frames to Bitmaps and writes Bitmaps as JPEG files. The methods are static and
 * independent and share no state.
 */
package com.iflytek.detection.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.iflytek.livenessdetection.LivenessDetector.Motion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 活体检测的动作序列和帧图像处理。
 */
public class DataController {

    /**
     * "BLINK YAW" 这样以空格分隔的动作名 -> 动作序列；不认识的名字跳过，没有动作时用眨眼+摇头。
     */
    public static Motion[] setDetectActionOrder(String sequence) {
        List<Motion> motions = new ArrayList<>();
        if (sequence != null) {
            // Trimming first keeps a leading space from producing an empty first token. Names
            // match enum constants ignoring case, so "yaw Foo BLINK" gives YAW then BLINK, and a
            // repeated name is added twice.
            for (String name : sequence.trim().split("\\s+")) {
                for (Motion motion : Motion.values()) {
                    if (motion.name().equalsIgnoreCase(name)) {
                        motions.add(motion);
                    }
                }
            }
        }
        // Null, blank or wholly unknown input all reach this point and get the default order.
        if (motions.isEmpty()) {
            motions.add(Motion.BLINK);
            motions.add(Motion.YAW);
        }
        return motions.toArray(new Motion[0]);
    }

    /** 640x480 的 NV21 预览帧 -> Bitmap */
    public static Bitmap convertNv21ToBmp(byte[] nv21) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, Constant.PREVIEW_WIDTH, Constant.PREVIEW_HEIGHT, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // YuvImage only encodes to JPEG, so the frame goes through a quality-90 JPEG and back; the
        // Bitmap is lossy, and the data must match the Constant preview width and height.
        image.compressToJpeg(new Rect(0, 0, Constant.PREVIEW_WIDTH, Constant.PREVIEW_HEIGHT), 90, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static void saveImageFile(String dirPath, Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirPath);
        }
        // An existing directory is reused, and an existing file of the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
