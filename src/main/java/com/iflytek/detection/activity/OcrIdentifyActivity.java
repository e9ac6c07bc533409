/*
 * Runs a single-shot back-camera capture. initData reads the output path and card side from the
 * Intent, onResume attaches a fresh CameraSurfaceView, and onPause stops the camera and removes
 * the view. A tap on the capture button takes a picture from the shared CameraInterface camera and
 * disables the button until the JPEG arrives. The picture is validated by decoding its bounds and
 * then written to the output path. The activity then either finishes with RESULT_OK or re-enables
 * the button for another try.
 */
package com.iflytek.detection.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.detection.R;
import com.iflytek.detection.base.BasePersenter;
import com.iflytek.detection.base.DetectionBaseActivity;
import com.iflytek.detection.custom.CameraSurfaceView;
import com.iflytek.detection.util.CameraInterface;
import com.iflytek.detection.util.DetectLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 身份证拍照界面：用后置相机拍下证件，照片存到调用方给的 outputFilePath，
 * 以 RESULT_OK 返回，结果里带回 contentType（IDCardFront 人像面 / IDCardBack 国徽面），由调用方去识别。
 */
public class OcrIdentifyActivity extends DetectionBaseActivity implements CameraInterface.CameraPreviewCallback {
    /**
     * Intent extra keys shared with the caller. The same contentType key carries the card side
     * both in and out.
     */
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    /**
     * Only this value selects the back-side notice.
     */
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    private Button backBtn;
    private TextView title;
    private TextView noticeTv;
    private Button takePictureBtn;
    private RelativeLayout surfaceRl;
    /**
     * outputFilePath is null if the caller omitted it, and capture then fails with a toast.
     */
    private String outputFilePath;
    private String contentType;

    @Override
    protected int getView() {
        return R.layout.activity_ocr_identify;
    }

    @Override
    protected void initView() {
        backBtn = (Button) findViewById(R.id.face_back_img);
        title = (TextView) findViewById(R.id.common_title);
        noticeTv = (TextView) findViewById(R.id.ocr_notice_tv);
        takePictureBtn = (Button) findViewById(R.id.ocr_take_picture_btn);
        surfaceRl = (RelativeLayout) findViewById(R.id.ocr_surface_rl);
    }

    @Override
    protected void initViewAction() {
        title.setText(R.string.ocr_title);
        backBtn.setOnClickListener(this);
        takePictureBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        // Any other value, including null, shows the front-side notice.
        noticeTv.setText(CONTENT_TYPE_ID_CARD_BACK.equals(contentType) ? R.string.ocr_back_notice : R.string.ocr_front_notice);
    }

    @Override
    protected BasePersenter getPersenter() {
        // There is no presenter, so mBasePersenter stays null.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new view is needed each time because onPause removes the old one; its surfaceCreated
        // opens the back camera.
        CameraSurfaceView surfaceView = new CameraSurfaceView(this);
        surfaceView.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        surfaceView.setCameraPreviewCallback(this);
        surfaceRl.addView(surfaceView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped before the view is removed, releasing it while the screen is
        // hidden.
        CameraInterface.getInstance().doStopCamera();
        surfaceRl.removeAllViews();
    }

    @Override
    public void cameraPreCallBack(byte[] data, Camera camera) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_back_img) {
            finish();
        } else if (v.getId() == R.id.ocr_take_picture_btn) {
            Camera camera = CameraInterface.getInstance().getCameraDevice();
            // The camera is not open yet if the surface has not been created.
            if (camera == null || outputFilePath == null) {
                Toast.makeText(this, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled so that a second tap cannot call takePicture before this one finishes.
            takePictureBtn.setEnabled(false);
            // Only the JPEG callback is given; shutter and raw data are skipped.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    onPictureSaved(savePicture(data), camera);
                }
            });
        }
    }

    /** 照片是能解码的图片才写入 outputFilePath */
    private boolean savePicture(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode checks that the bytes are an image without allocating pixels.
        // Null or empty data skips it and leaves the size at zero.
        if (data != null && data.length > 0) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        // The original JPEG bytes are written unchanged, replacing any existing file.
        try (FileOutputStream out = new FileOutputStream(outputFilePath)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            DetectLogUtil.getInstance().e("save id card picture " + e.getMessage());
            return false;
        }
    }

    private void onPictureSaved(boolean saved, Camera camera) {
        if (saved) {
            Intent result = new Intent();
            result.putExtra(KEY_CONTENT_TYPE, contentType);
            // The result carries only contentType; the caller reads the image from the path it
            // supplied.
            setResult(RESULT_OK, result);
            finish();
        } else {
            Toast.makeText(this, R.string.ocr_failed, Toast.LENGTH_SHORT).show();
            takePictureBtn.setEnabled(true);
            // Preview stops after takePicture, so it is restarted for another attempt.
            camera.startPreview();
        }
    }
}
