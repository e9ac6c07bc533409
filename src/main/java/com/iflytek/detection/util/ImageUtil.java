/*
 * Center-crop helpers for bitmaps. One returns the full bitmap bounds unchanged, one cuts the
 * largest centered square up to a given side, and one cuts a fixed width and height from the
 * center, returning null on failure.
 */
package com.iflytek.detection.util;

import android.graphics.Bitmap;

public class ImageUtil {

    public static Bitmap getCropBitmap(Bitmap b) {
        Bitmap rotaBitmap = null;
        // Uses the full bounds with no matrix, so no crop or rotation is applied.
        rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), null, false);
        return rotaBitmap;
    }

    /**
     * make a max square from central of bitmap
     * 
     * @param bitmap
     * @param cropWidth
     * @return
     */
    public static Bitmap imageCrop(Bitmap bitmap, int cropWidth) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        // A source shorter than cropWidth on either side shrinks the square to the shorter side.
        // For example, 400x300 with cropWidth 500 gives a side of 300 at (50, 0).
        if (w < cropWidth || h < cropWidth) {
            if (w > h) {
                cropWidth = h;
            } else {
                cropWidth = w;
            }
        }
        int retX = (w - cropWidth) / 2;
        int retY = (h - cropWidth) / 2;
        return Bitmap.createBitmap(bitmap, retX, retY, cropWidth, cropWidth, null,
                false);
    }

    /**
     * 从图片中心裁剪出指定宽高的图片，失败时返回null
     *
     * @param bitmap
     * @param cusWidth
     * @param cusHeight
     * @return
     */
    public static Bitmap imageRatioCrop(Bitmap bitmap, int cusWidth, int cusHeight) {
        int w;
        int h;
        int retX;
        int retY;
        Bitmap bitmap1 = null;
        try {
            w = bitmap.getWidth(); // 得到图片的宽，高
            h = bitmap.getHeight();
            DetectLogUtil.getInstance().i("imageRatioCrop w = " + w + " h = " + h);
            // For a 1280x960 source and 640x480 target the offsets are (320, 240). A source
            // smaller than the target gives negative offsets, so createBitmap throws and null is
            // returned.
            retX = (w - cusWidth) / 2;
            retY = (h - cusHeight) / 2;
            bitmap1 =  Bitmap.createBitmap(bitmap, retX, retY, cusWidth, cusHeight, null,
                    false);
        } catch (Exception e) {

        }
        return bitmap1;
    }
}
