/*
 * Shared constants: liveness action names, handler message codes, the default preview size and
 * storage roots, plus a few mutable statics. SAFE_FLAG is written and read by CameraInterface as
 * its capture gate. The storage paths are built once, when the class loads, from the external
 * storage directory.
 */
package com.iflytek.detection.util;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final boolean DEBUG = false;
    public static final String BLINK = "BLINK";
    public static final String YAW = "YAW";
    public static final String MOUTH = "MOUTH";
    public static final String NOD = "NOD";
    public static final String FACE_RECOG = "face_recog";
    public static final String FACE_COLL = "face_coll";
    public static final String RESULT = "result";
    public static final int CAMERA_HAS_STARTED_PREVIEW = 1;
    public static final int RE_STARTED_PREVIEW = 2;
    /**
     * False blocks CameraInterface.doTakePicture; it is set true by doStopCamera and after each
     * picture callback.
     */
    public static boolean SAFE_FLAG = false;
    public static final int UPDATE_FACE_RECT = 0;
    public static String PHOTO_UUID_NAME;
    public static String FACE_ABS_PATH = "";
    /**
     * Default preview and picture size, and the fixed size every taken picture is cropped to.
     */
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;
    public static final float PREVIEW_RATIO = 1.777f;
    public static final int RESET_DINNER_LAYOUT = 1002;
    public static final int LIVENESS_SUCCESS = -2030043135;
    public static final int LIVENESS_TRACKING_MISSED = -2030043134;

    public static final String ROOT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cangzhouAIFace" ;
    public static final String ROOT_VOICE_FILE_PATH= Environment.getExternalStorageDirectory().getAbsolutePath()+"/cangzhouVoice" ;
    public static String storageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "liveness" + File.separator;
}
