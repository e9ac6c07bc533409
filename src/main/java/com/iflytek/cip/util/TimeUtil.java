/*
 * Formats the current time as a 14-digit yyyyMMddHHmmss string for file names, using a new
 * formatter on each call.
 */
package com.iflytek.cip.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtil {

    /** 当前时间，用作文件名：yyyyMMddHHmmss */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
