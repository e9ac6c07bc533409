/*
 * Rotates Bitmaps and stores, loads and deletes face photos. saveBitmap names the file from
 * Constant.PHOTO_UUID_NAME, which Util.reSetPhotoNumAndUUID sets, so every save of one type
 * between resets lands on the same file. It also bumps Util.photoNum and records the path in
 * Constant.FACE_ABS_PATH, which deletePics resets.
 */
package com.iflytek.detection.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.iflytek.mobileXCorebusiness.base.utils.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 人脸照片的保存、读取和删除；照片在 Constant.ROOT_FILE_PATH/类型/ 下。
 */
public class FileUtil {

    /** 顺时针旋转；90 的整数倍按像素搬移（无插值），其它角度用 Matrix */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        try {
            if (degree % 90 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
            // Normalises any multiple of 90 to 0..3 clockwise quarter turns, negatives included:
            // -90 gives -1, then 3, then 3.
            int turns = (degree / 90 % 4 + 4) % 4;
            int w = bm.getWidth();
            int h = bm.getHeight();
            int[] src = new int[w * h];
            bm.getPixels(src, 0, w, 0, 0, w, h);
            // An odd number of turns swaps width and height; the pixel count w*h is the same
            // either way, so dst is sized from the source.
            int nw = turns % 2 == 0 ? w : h;
            int nh = turns % 2 == 0 ? h : w;
            int[] dst = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // For one turn, source (x, y) goes to (h-1-y, x), so the top-left pixel lands
                    // at the top-right corner.
                    int nx = turns == 0 ? x : turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                    int ny = turns == 0 ? y : turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                    dst[ny * nw + nx] = src[y * w + x];
                }
            }
            Bitmap rotated = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
            rotated.setPixels(dst, 0, nw, 0, 0, nw, nh);
            return rotated;
        } catch (OutOfMemoryError e) {
            return bm;
        }
    }

    /** 保存为 JPEG，路径记在 Constant.FACE_ABS_PATH */
    public static void saveBitmap(Bitmap bitmap, String type) {
        File dir = new File(Constant.ROOT_FILE_PATH, type);
        dir.mkdirs();
        String name = Constant.PHOTO_UUID_NAME != null ? Constant.PHOTO_UUID_NAME : UUID.randomUUID().toString();
        File file = new File(dir, name + ".jpg");
        // If the file cannot be opened, the error is only logged, and neither the count nor the
        // recorded path changes.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Util.photoNum++;
            Constant.FACE_ABS_PATH = file.getAbsolutePath();
        } catch (IOException e) {
            DetectLogUtil.getInstance().e("saveBitmap " + e.getMessage());
        }
    }

    /** 删除保存的人脸照片 */
    public static void deletePics() {
        FileManager.deleteFileFromPath(Constant.ROOT_FILE_PATH);
        Constant.FACE_ABS_PATH = "";
    }

    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** 证件照片的保存位置 */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
