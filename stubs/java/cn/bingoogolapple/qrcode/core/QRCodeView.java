/*
 * Stand-in for the BGA QR scanner view (cn.bingoogolapple.qrcode.core.QRCodeView): a plain camera
 * stand-in. Opening the camera takes the first camera that the system's CameraManager lists (none:
 * the delegate's onScanQRCodeOpenCameraError); the flashlight is that camera's torch
 * (CameraManager.setTorchMode). What the camera sees is a picture: the image file named by the
 * system property "cip.camera.picture" (a test sets it; unset or unreadable: an empty frame). While
 * spotting, the frame is decoded on the main looper at once and then every second until a code is
 * found, which goes to the delegate's onScanQRCodeSuccess.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public static final String PICTURE_PROPERTY = "cip.camera.picture";

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView mPreview;
    private final View mScanRect;
    private Delegate mDelegate;
    private String mCameraId;
    private Bitmap mFrame;
    private boolean mSpotting;

    private final Runnable mSpotTask = new Runnable() {
        @Override
        public void run() {
            if (!mSpotting || mCameraId == null) {
                return;
            }
            String result = mFrame == null ? null : processData(mFrame);
            if (result != null && mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            } else {
                // The frame is read once in startCamera and never again, so a retry decodes the
                // same picture; the BGA view decodes each new preview frame instead.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPreview.setBackgroundColor(Color.BLACK);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanRect = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.GREEN);
        mScanRect.setBackground(frame);
        mScanRect.setVisibility(View.INVISIBLE);
        // The box is always a 200 dp square with a green outline, since attrs goes only to
        // RelativeLayout; the BGA view sizes and colours its scan box from its own layout
        // attributes.
        int side = (int) (200 * context.getResources().getDisplayMetrics().density);
        LayoutParams rect = new LayoutParams(side, side);
        rect.addRule(CENTER_IN_PARENT);
        addView(mScanRect, rect);
    }

    /** 解码一帧画面，没有二维码时返回 null */
    protected abstract String processData(Bitmap frame);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCameraId != null) {
            return;
        }
        try {
            String[] ids = cameraManager().getCameraIdList();
            mCameraId = ids.length > 0 ? ids[0] : null;
        } catch (Exception e) {
            Log.w("QRCodeView", "camera list", e);
        }
        if (mCameraId == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        String path = System.getProperty(PICTURE_PROPERTY);
        mFrame = path == null ? null : BitmapFactory.decodeFile(path);
        mPreview.setImageBitmap(mFrame);
    }

    public void stopCamera() {
        stopSpot();
        closeFlashlight();
        mCameraId = null;
        mFrame = null;
        mPreview.setImageBitmap(null);
    }

    public void startSpot() {
        mSpotting = true;
        mHandler.removeCallbacks(mSpotTask);
        mHandler.post(mSpotTask);
    }

    public void stopSpot() {
        mSpotting = false;
        mHandler.removeCallbacks(mSpotTask);
    }

    public void showScanRect() {
        mScanRect.setVisibility(View.VISIBLE);
    }

    public void openFlashlight() {
        setTorch(true);
    }

    public void closeFlashlight() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (mCameraId == null) {
            return;
        }
        try {
            cameraManager().setTorchMode(mCameraId, on);
        } catch (Exception e) {
            Log.w("QRCodeView", "torch", e);
        }
    }

    private CameraManager cameraManager() {
        return (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
    }
}
