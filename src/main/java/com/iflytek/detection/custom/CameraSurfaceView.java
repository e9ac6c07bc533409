/*
 * Ties the camera to this view's surface lifecycle. surfaceCreated opens the chosen camera through
 * the shared CameraInterface and starts preview with the display rotation and the preview ratio.
 * surfaceDestroyed stops the camera. Preview frames go to the callback set beforehand.
 */
package com.iflytek.detection.custom;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.detection.util.CameraInterface;
import com.iflytek.detection.util.Constant;
import com.iflytek.detection.util.DetectLogUtil;

/**
 * 相机预览控件：surface 创建后打开相机（默认前置）并开始预览，预览帧交给设置的回调；surface 销毁时关闭相机。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final SurfaceHolder mSurfaceHolder;
    private CameraInterface.CameraPreviewCallback mPreviewCallback;
    /**
     * The front camera is used unless setCameraId changes it.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public CameraSurfaceView(Context context) {
        super(context);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    public void setCameraPreviewCallback(CameraInterface.CameraPreviewCallback callback) {
        this.mPreviewCallback = callback;
    }

    /** 要打开的相机，surface 创建之前设置 */
    public void setCameraId(int cameraId) {
        // Read only in surfaceCreated, so a later change takes effect at the next surface
        // creation.
        this.mCameraId = cameraId;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DetectLogUtil.getInstance().i("surfaceCreated");
        // Runs on every surface creation, so the camera is opened again each time the view is
        // attached anew.
        CameraInterface.getInstance().doOpenCamera(null, mCameraId);
        // The screen's current rotation is read each time the surface is created and passed to
        // doStartPreview, so a rotated display sends a matching value.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        CameraInterface.getInstance().doStartPreview(holder, null, Constant.PREVIEW_RATIO, mPreviewCallback, rotation);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DetectLogUtil.getInstance().i("surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DetectLogUtil.getInstance().i("surfaceDestroyed");
        // Runs when the view is removed or its window hides, so the camera is stopped without an
        // explicit call from the owner.
        CameraInterface.getInstance().doStopCamera();
    }
}
