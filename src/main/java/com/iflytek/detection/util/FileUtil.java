package com.iflytek.detection.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 人脸照片的保存、读取和删除；照片在 Constant.ROOT_FILE_PATH/类型/ 下。
 */
public class FileUtil {

    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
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
        delete(new File(Constant.ROOT_FILE_PATH));
        Constant.FACE_ABS_PATH = "";
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** 证件照片的保存位置 */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
