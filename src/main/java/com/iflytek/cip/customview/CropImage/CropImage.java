/*
 * Places, clears and applies a square crop region that is stored on the paired CropImageView in
 * bitmap pixel coordinates, and writes bitmaps to files as JPEG.
 */
package com.iflytek.cip.customview.CropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁切：在CropImageView上放一个居中的正方形裁切框，按框裁出图片并可保存到本地
 */
public class CropImage {

    private final CropImageView mImageView;

    public CropImage(Context context, CropImageView imageView) {

        mImageView = imageView;
    }

    /** 放置裁切框：图片短边的4/5，居中 */
    public void crop(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // For a 1000x800 bitmap, side is 640, left is 180 and top is 80, so the square is
        // centered.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5;
        int left = (bitmap.getWidth() - side) / 2, top = (bitmap.getHeight() - side) / 2;
        mImageView.setCropRect(new Rect(left, top, left + side, top + side));
    }

    public void cropCancel() {
        mImageView.setCropRect(null);
    }

    /** 按裁切框裁出的图片；没有裁切框时为整张图 */
    public Bitmap cropAndSave(Bitmap bitmap) {
        Rect rect = mImageView.getCropRect();
        // The rect was sized against the bitmap given to crop(), so that bitmap or one of equal
        // size must be passed here, or createBitmap rejects the bounds.
        if (bitmap == null || rect == null) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** 以JPEG保存到path */
    public void saveToLocal(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        // Creates missing parent folders so that opening the stream works for a new directory.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; write errors are caught and printed, not thrown to the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
