/*
 * Reads files as Base64, measures and copies them, and checks whether a downloaded package is
 * still present, either as its unpacked folder or as the file itself. copyFile relies on
 * CommUtil.checkFile to create the destination folders first.
 */
package com.iflytek.cip.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类：读取为Base64、大小、复制、检查下载的服务文件
 */
public class FileUtil {

    /** 图片压缩后的Base64 */
    public static String getImageFileContent(String path) throws IOException {
        // Anything that is not a regular file, including a missing path, raises IOException before
        // ImageUtil is called.
        if (!new File(path).isFile()) {
            throw new IOException("no image " + path);
        }
        return ImageUtil.bitmapToString(path, 80);
    }

    /** 文件内容的Base64 */
    public static String getFileContent(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            // A missing or unreadable file yields an empty string, not null.
            return "";
        }
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static boolean copyFile(String from, String to) {
        if (!new File(from).isFile() || !CommUtil.checkFile(to)) {
            return false;
        }
        // An existing destination is overwritten from the start.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载的服务文件是否还在：解压后的目录或下载的文件，其一存在即可
     *
     * @param dirPath  解压目录（下载文件名去掉.zip）
     * @param filePath 下载的文件
     */
    public static boolean checkFile(String dirPath, String filePath) throws IOException {
        return new File(dirPath).exists() || new File(filePath).isFile();
    }
}
