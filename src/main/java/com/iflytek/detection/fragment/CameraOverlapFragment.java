/*
 * Puts an empty layer over the host's camera preview and relays each frame the host pushes through
 * cameraPreCallBack to the Camera.PreviewCallback a subclass registered. Frames that arrive before
 * registration are dropped. Errors are logged and shown as a toast on the UI thread.
 */
package com.iflytek.detection.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.detection.util.CameraInterface;
import com.iflytek.detection.util.DetectLogUtil;

/**
 * 叠在宿主相机预览之上的透明层：宿主把预览帧交给 cameraPreCallBack，再转给子类设置的预览回调。
 */
public class CameraOverlapFragment extends Fragment implements CameraInterface.CameraPreviewCallback {
    private Camera.PreviewCallback mPreviewCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout draws nothing, so the preview underneath stays visible.
        return new FrameLayout(inflater.getContext());
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
    }

    @Override
    public void cameraPreCallBack(byte[] data, Camera camera) {
        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewFrame(data, camera);
        }
    }

    /** 检测出错（1001：检测模型初始化失败），可在任意线程调用 */
    protected void onErrorHappen(final int errorCode) {
        DetectLogUtil.getInstance().e("liveness error " + errorCode);
        // getActivity is read once on the calling thread; when the fragment is detached it is null
        // and only the log line is written.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "活体检测初始化失败(" + errorCode + ")", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
