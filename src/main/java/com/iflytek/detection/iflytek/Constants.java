/*
 * Exposes the detection storage folder in this package, copied from Constant.storageFolder when
 * the class loads; later reassignments there are not seen here.
 */
package com.iflytek.detection.iflytek;

import com.iflytek.detection.util.Constant;

/**
 * 活体检测结果与调试图片的存储目录（与 util.Constant.storageFolder 同一处）。
 */
public class Constants {
    public static String storageFolder = Constant.storageFolder;
}
