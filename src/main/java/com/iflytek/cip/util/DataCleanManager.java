/*
 * cleanCache measures each cache directory recursively before deleting its children, so the
 * reported size is what existed before deletion; the directories themselves are kept.
 */
package com.iflytek.cip.util;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.base.utils.FileManager;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理：应用内部与外部的缓存目录
 */
public class DataCleanManager {

    /**
     * 清除缓存，返回清除的缓存大小（如 "4.00KB"）
     */
    public static String cleanCache(Context context) {
        // getExternalCacheDir() may return null; sizeOf and deleteChildren both treat null as
        // nothing to do.
        File[] dirs = {context.getCacheDir(), context.getExternalCacheDir()};
        long size = 0;
        for (File dir : dirs) {
            size += sizeOf(dir);
            deleteChildren(dir);
        }
        return formatSize(size);
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileManager.deleteFileFromPath(file.getPath());
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为 B / KB / MB / GB，保留两位小数
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Example: 1536 bytes gives 1.50KB, 1023 stays "1023B", and values stop at GB, so 2048 GB
        // prints as "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
