/*
 * Loads images from files or content URIs, shrinks them so the longest side fits MAX_SIDE, reads
 * the EXIF rotation, and turns them into JPEG Base64 text, files or JSON upload entries. Most
 * paths meet in compressBitmap or toBase64. getImage downsamples while decoding, compressBitmap
 * scales a bitmap that is already decoded, and toBase64 encodes whatever bitmap arrives, passing
 * null straight through. compressPicture chains getImage and toBase64 for each path, while
 * loadRoundImg hands display to Universal Image Loader with a rounded displayer. Failures
 * generally come back as null rather than as exceptions.
 */
package com.iflytek.cip.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.iflytek.detection.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 图片工具类：读取、压缩、旋转、转Base64、保存和圆角显示
 */
public class ImageUtil {

    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = ConfigUtil.IMG_SIZE;

    /** 按最长边不超过MAX_SIDE采样读取 */
    public Bitmap getImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        // Doubles the divisor until the longest side fits. If MAX_SIDE were 1000, a 4000x3000
        // photo gives 4000, then 2000, then 1000 at size 4, so it decodes near 1000x750. An
        // undecodable file leaves a non-positive size, so 1 is returned.
        while (Math.max(options.outWidth, options.outHeight) / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }

    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // Decodes at full size and only then scales. An unreadable stream gives a null bitmap,
            // which compressBitmap passes through, and any exception also yields null.
            return compressBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /** 最长边超过MAX_SIDE时等比缩小 */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Bitmaps already within the limit are returned as the same object, not as a copy.
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // Both sides scale by MAX_SIDE/side in integer math, multiplying first. With MAX_SIDE
        // 1000, a 2000x1500 bitmap becomes 1000x750, and the original bitmap is left as it was.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
                bitmap.getHeight() * MAX_SIDE / side, true);
    }

    /** 照片的EXIF旋转角度 */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Mirrored or transposed orientations, a
            // missing tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        return FileUtil.rotateBitmapByDegree(bitmap, degree);
    }

    public static String BitmapToBase64(Bitmap bitmap) {
        // Quality 100 keeps the most JPEG detail but produces the longest text.
        return toBase64(bitmap, 100);
    }

    /** 读取、按质量压缩后转Base64 */
    public static String bitmapToString(String path, int quality) {
        // getImage is an instance method, hence the throwaway instance. The image is sampled down
        // before it is encoded.
        return toBase64(new ImageUtil().getImage(path), quality);
    }

    /** 按质量压缩成JPEG后转Base64，没有图片时返回null */
    private static String toBase64(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100, and the output is always JPEG whatever the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP puts the whole encoding on one line with no newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 图片文件转Base64，文件不存在时返回null */
    public static String imgToBase64(String path) {
        // isFile also rejects directories. The file is decoded at full size without sampling, and
        // an undecodable file still returns null through toBase64.
        return new File(path).isFile() ? BitmapToBase64(readBitmap(path)) : null;
    }

    /** 压缩后保存为JPEG，返回保存的路径 */
    public String bitmapToFile(Bitmap bitmap, String path) {
        CommUtil.checkFile(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A null bitmap makes compressBitmap return null and this compress call throw, which
            // the catch turns into a null result. JPEG quality here is fixed at 90.
            compressBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return null;
        }
        return path;
    }

    /** 每张图片压缩成 {"content": Base64, "address": 文件名} */
    public JSONArray compressPicture(List<String> paths) {
        JSONArray array = new JSONArray();
        for (String path : paths) {
            try {
                JSONObject image = new JSONObject();
                // bitmapToString gives null for an unreadable image, and org.json's put removes
                // the key for a null value, so such an entry carries only address.
                image.put("content", bitmapToString(path, 80));
                // Only the file name is sent, not the full path.
                image.put("address", new File(path).getName());
                array.put(image);
            } catch (JSONException e) {
                // 跳过这张
            }
        }
        return array;
    }

    /** 圆角显示头像：有本地图片用本地，否则用网络地址，都没有时显示默认图 */
    public static void loadRoundImg(Context context, int defaultImage, int radius, String localPath, String url,
                                    ImageView imageView) {
        // Memory caching is off, so each call reloads the image. The same placeholder serves
        // loading, an empty URI and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
                .cacheInMemory(false).displayer(new RoundedBitmapDisplayer(radius)).build();
        String uri = localPath != null && !localPath.isEmpty() ? "file://" + localPath : url;
        // ImageLoader must have been initialised with a configuration before this call.
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
