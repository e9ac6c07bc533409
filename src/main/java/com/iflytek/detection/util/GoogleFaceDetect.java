/*
 * Forwards each face-detection result from the camera to the given Handler as a message, so the
 * faces are handled on that Handler's thread.
 */
package com.iflytek.detection.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 相机自带的人脸检测：每次检测结果以消息 Constant.UPDATE_FACE_RECT（obj 为 Camera.Face[]）发给界面。
 */
public class GoogleFaceDetect implements Camera.FaceDetectionListener {
    private final Context mContext;
    private Handler mHandler;

    public GoogleFaceDetect(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(Constant.UPDATE_FACE_RECT, faces);
            msg.sendToTarget();
        }
    }

    /**
     * After this call, further detection results are dropped instead of posted.
     */
    public void releaseHandler() {
        mHandler = null;
    }
}
