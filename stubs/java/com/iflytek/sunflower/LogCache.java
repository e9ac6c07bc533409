/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower.LogCache): the on-log entries not
 * yet sent, in a file of the app's files dir, each entry written as "," + its JSON object.
 */
package com.iflytek.sunflower;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class LogCache {
    private static final String ONLOG_FILE = "sunflower_onlog";

    /** 缓存的日志；没有时为 null. */
    public static String readCachedOnLog(Context context) {
        try (FileInputStream in = context.openFileInput(ONLOG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("utf-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String getCachedOnLogFileName(Context context) {
        return ONLOG_FILE;
    }
}
