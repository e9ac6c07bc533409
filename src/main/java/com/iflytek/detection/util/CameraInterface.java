/*
 * Wraps the android.hardware.Camera API in one shared instance that opens a camera by id, sets up
 * a preview on a SurfaceHolder, passes each preview frame to a caller callback, and takes a JPEG
 * that is cropped, rotated and saved. Calls are expected in the order open, start preview, take
 * picture, stop. Capture is gated by isPreviewing together with the static Constant.SAFE_FLAG, so
 * only one picture is in flight at a time. doStopCamera releases the device and clears the
 * singleton, so the next getInstance builds a fresh object.
 */
package com.iflytek.detection.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.iflytek.detection.inter.TakePicCallback;

import java.io.IOException;

/**
 * usage: CameraInterface.getInstance().doOpenCamera(callback, cameraId);
 * CameraInterface.getInstance().doStartPreview(...);
 * CameraInterface.getInstance().doTakePicture(...);
 * CameraInterface.getInstance().doStopCamera();
 */
public class CameraInterface {
    private Camera.Parameters mParams;
    private boolean isPreviewing = false;
    private float mPreviwRate = -1f;
    private static CameraInterface mCameraInterface;
    /**
     * Stays -1 until an open succeeds; getOrientation reads it to look up the sensor's facing and
     * mounting angle.
     */
    private int mCameraId = -1;
    private String takePictureType;
    private boolean isGoolgeFaceDetectOn = false;

    private Camera mCamera;
    private TakePicCallback mTakePicCallback;
    /**
     * The caller's frame listener, replaced on each doStartPreview and read when each frame
     * arrives.
     */
    private CameraPreviewCallback preCallback;

    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    public interface CameraPreviewCallback {
        public void cameraPreCallBack(byte[] data, Camera camera);
    }

    private CameraInterface() {

    }

    /**
     * Returns the shared instance, creating it on the first call or after doStopCamera has cleared
     * it.
     */
    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            synchronized (CameraInterface.class) {
                if (mCameraInterface == null)
                    mCameraInterface = new CameraInterface();
            }
        }
        return mCameraInterface;
    }

    /**
     * open Camera
     */
    public void doOpenCamera(CamOpenOverCallback callback, int mCamId) {
        // If Camera.open throws (busy device, bad id), the error is only logged, mCamera keeps its
        // old value and the callback is never called.
        try{
            mCamera = Camera.open(mCamId);
            this.mCameraId = mCamId;
            if (callback != null) {
                callback.cameraHasOpened();
            }
        }catch (Exception e){
            DetectLogUtil.getInstance().i("doOpenCamera e = " + e.getMessage());
        }

    }

    /***
     * start Preview
     * @param surfaceHolder
     * @param previewRate
     */
    public void doStartPreview(SurfaceHolder surfaceHolder, int[] cammeraSize, float previewRate, CameraPreviewCallback preCallback,int rotation) {
        this.preCallback = preCallback;
        DetectLogUtil.getInstance().i("doStartPreview...");
        // A second call while previewing stops the preview and then sets it up and starts it
        // again below.
        if (isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
        }
        // With no open camera nothing is configured and isPreviewing stays false.
        if (mCamera != null) {
            mParams = mCamera.getParameters();
            mParams.setPictureFormat(PixelFormat.JPEG);//Setting picture format
            CamParaUtil.getInstance().printSupportPictureSize(mParams);
            CamParaUtil.getInstance().printSupportPreviewSize(mParams);
            // Expects width then height in the first two entries; null or empty falls back to
            // Constant's 640x480. The picture size is set to match the preview size.
            if(cammeraSize != null && cammeraSize.length > 0) {
                mParams.setPictureSize(cammeraSize[0], cammeraSize[1]);
                mParams.setPreviewSize(cammeraSize[0], cammeraSize[1]);//Setting preview size. The value of  preview size is one of those supported by Camera.getSupportedPreviewSizes())
                DetectLogUtil.getInstance().i("动态设置的相机width=" + cammeraSize[0] + "相机高度height" + cammeraSize[1]);
            }else{
                mParams.setPictureSize(Constant.PREVIEW_WIDTH, Constant.PREVIEW_HEIGHT);
                mParams.setPreviewSize(Constant.PREVIEW_WIDTH, Constant.PREVIEW_HEIGHT);
            }
            mCamera.setDisplayOrientation(getOrientation(rotation, mCameraId));
            CamParaUtil.getInstance().printSupportFocusMode(mParams);
            // Continuous-video focus is applied only when the device lists it, because
            // setParameters rejects unsupported modes; otherwise the default focus mode stays.
            if (mParams.getSupportedFocusModes()
                    .contains(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(mParams);
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.setPreviewCallback(previewCallback);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                DetectLogUtil.getInstance().e( "isPreviewing e " + e.getMessage());
            }
            // Set even when setPreviewDisplay threw above, so later capture calls see a preview as
            // running.
            isPreviewing = true;
            mPreviwRate = previewRate;
            // Re-read so the logs show the sizes the driver actually accepted.
            mParams = mCamera.getParameters();
            DetectLogUtil.getInstance().i("PreviewSize--With = " + mParams.getPreviewSize().width
                    + "Height = " + mParams.getPreviewSize().height);
            DetectLogUtil.getInstance().i("PictureSize--With = " + mParams.getPictureSize().width
                    + "Height = " + mParams.getPictureSize().height);
        }
    }
    /**
     * Maps the display rotation to the preview orientation. Example: a front camera mounted at 270
     * with ROTATION_90 gives (270+90)%360 = 0, then (360-0)%360 = 0; a back camera at 90 with
     * ROTATION_0 gives (90-0+360)%360 = 90. An unknown rotation counts as 0 degrees.
     */
    public int getOrientation(int rotation,int mCameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default:
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
    /**
     * Registered in doStartPreview; it reads preCallback at frame time, so a later doStartPreview
     * sends frames to the new listener.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        /**
         * 预览帧数据
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (null != preCallback) {
                preCallback.cameraPreCallBack(data, camera);
            }
        }
    };

    /**
     * stop Camera
     */
    public void doStopCamera() {
        // The frame callback is cleared before stopping so no frames arrive during release.
        // SAFE_FLAG is reset so a later capture is allowed, and the singleton is dropped. With no
        // camera open, nothing changes.
        if (null != mCamera) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
            Constant.SAFE_FLAG = true;
            mPreviwRate = -1f;
            mCamera.release();
            mCamera = null;
            mCameraInterface = null;
        }
    }

    /**
     * take pic
     */
    public void doTakePicture(TakePicCallback mTakePicCallback, String takePhoto) {
        // Callback and save type are stored even when the capture below is skipped.
        this.mTakePicCallback = mTakePicCallback;
        this.takePictureType = takePhoto;
        // Captures only while previewing, with a camera open and SAFE_FLAG true. The flag is
        // cleared until onPictureTaken sets it again, so calls made in between do nothing. Because
        // SAFE_FLAG starts false, a first capture needs something to have set it true earlier,
        // such as doStopCamera or a finished picture.
        if (isPreviewing && (mCamera != null) && Constant.SAFE_FLAG) {
            Constant.SAFE_FLAG = false;
            mCamera.takePicture(null, null, mJpegPictureCallback);
        }
    }


    /**
     * Returns freshly read parameters, or null when no camera is open.
     */
    public  Camera.Parameters getCameraParams() {
        if (mCamera!=null&&mCamera != null) {
            mParams = mCamera.getParameters();
            return mParams;
        }
        return null;
    }

    public Camera getCameraDevice() {
        return mCamera;
    }

    public int getCameraId() {
        return mCameraId;
    }

    //after take the pic,we will save the pic and callback.
    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {

        // Decodes the JPEG, center-crops it to 640x480, rotates it 270 degrees and saves it under
        // takePictureType. A 1280x960 shot is cropped at offsets (320, 240); at the default
        // 640x480 the offsets are 0, so the whole image is kept.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            DetectLogUtil.getInstance().i("myJpegCallback:onPictureTaken...");
            Bitmap b = null;
            if (null != data) {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
                isPreviewing = false;
            }
            if (null != b) {
                Bitmap cropBitmap = ImageUtil.imageRatioCrop(b, Constant.PREVIEW_WIDTH, Constant.PREVIEW_HEIGHT);
                if (null != cropBitmap) {
                    Bitmap bitmap = FileUtil.rotateBitmapByDegree(cropBitmap, 270);
                    FileUtil.saveBitmap(bitmap,CameraInterface.this.takePictureType);
                    DetectLogUtil.getInstance().e("takePhotoet = " + System.currentTimeMillis());
                    // Local copy so a releaseTakePicCallback call between the check and the call
                    // cannot null the reference.
                    TakePicCallback picCallback = mTakePicCallback;
                    if (picCallback != null) {
                        picCallback.onPicSavedCallback();
                    }
                }
            }
            // Preview restarts and SAFE_FLAG reopens whether or not decoding, cropping or saving
            // succeeded.
            if(mCamera!=null) {
                mCamera.startPreview();
            }
            isPreviewing = true;
            Constant.SAFE_FLAG = true;
        }
    };

    /**
     * Drops the listener so a picture still in flight notifies no one.
     */
    public void releaseTakePicCallback()
    {
        if(mTakePicCallback!=null)
        {
            mTakePicCallback=null;
        }
    }

}
