/*
 * Runs a camera-based face check for the userId passed in the intent: hardware face detection
 * drives on-screen prompts, a motion liveness sequence (blink, then yaw) must pass, and a picture
 * is then taken and sent to IdentityVerifier for an "ifr" verify, whose answer opens a success or
 * failure dialog. onResume builds the preview after 500 ms and posts message 1 another 500 ms
 * later, which closes the progress dialog, starts face detection and unpauses
 * FaceOverlapFragment's motion detection. Motion results from the fragment and from the local
 * detect thread both arrive at onLivenessDetectCallBack, which runs on the UI thread. Flags such
 * as mPaused, mStatus, mIsStart and isBeginFaceRecog are shared between the preview callback, the
 * detect thread and the UI thread. onPause and onDestroy stop the thread, the camera and the
 * handlers.
 */
package com.iflytek.detection.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.detection.R;
import com.iflytek.detection.base.BaseModel;
import com.iflytek.detection.base.BasePersenter;
import com.iflytek.detection.base.DetectionBaseActivity;
import com.iflytek.detection.custom.CameraSurfaceView;
import com.iflytek.detection.custom.MyCommonDialog;
import com.iflytek.detection.fragment.FaceOverlapFragment;
import com.iflytek.detection.inter.TakePicCallback;
import com.iflytek.detection.persenter.FaceCollectionP;
import com.iflytek.detection.routing.UniteRouting;
import com.iflytek.detection.util.CameraInterface;
import com.iflytek.detection.util.Constant;
import com.iflytek.detection.util.DataController;
import com.iflytek.detection.util.DetectLogUtil;
import com.iflytek.detection.util.DisplayUtil;
import com.iflytek.detection.util.FileUtil;
import com.iflytek.detection.util.GoogleFaceDetect;
import com.iflytek.detection.util.Util;
import com.iflytek.detection.view.FaceCollectionV;
import com.iflytek.livenessdetection.LivenessDetector;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionActivity extends DetectionBaseActivity implements FaceCollectionV, TakePicCallback,
        CameraInterface.CameraPreviewCallback, MyCommonDialog.CommonDialogCallBack {
    public static final String EXTRA_RESULT_PATH = "com.iflytek.liveness.resultPath";

    private Button leftImg;
    private ImageView closeImg;
    private TextView title, noticeTv, resetFace;

    private CameraSurfaceView surfaceView;
    private RelativeLayout surfaceViewRl;
    private FaceCollectionP faceCollectionP;

    private GoogleFaceDetect googleFaceDetect;
    private MainHandler mMainHandler;

    /**
     * Time a face was last seen inside mRect; it is only written to the log in handleFaceDetect.
     */
    private long mDetectTime = System.currentTimeMillis();
    /**
     * Toggled each time a face inside mRect is reported.
     */
    private boolean mFlag = true;
    /**
     * Camera.Face rectangles use the driver's -1000..1000 coordinate space, so this box covers
     * most of the preview. A face counts as placed only if its whole rect lies inside, e.g.
     * (-300,-400,300,400) passes but (-700,-400,0,400) does not.
     */
    private final Rect mRect = new Rect(-620, -700, 650, 720);

    /**
     * Set once the motion sequence passes or a picture is saved; while true, handleFaceDetect
     * ignores face reports. resetFaceDetect clears it.
     */
    private boolean isBeginFaceRecog = false;
    private ProgressDialog progressDialog;

    /**
     * Latest preview frame, written by cameraPreCallBack under its own lock; the detect thread
     * copies it into mTmp so detectNV21 reads a stable frame while the preview keeps writing.
     */
    private byte[] mNv21;
    private byte[] mTmp;

    private boolean mIsKilled = false;
    /**
     * Set by the preview callback after a copy and cleared by the detect thread once it has taken
     * the frame, so each frame is tracked at most once.
     */
    private boolean mNV21DataIsReady = false;
    private Thread mDetectThread;
    private String mCurrentTime;
    /**
     * Time the picture was saved; handleFaceDetect measures its interval from it.
     */
    private long mSt;

    /**
     * Restart flag handed to detectNV21: resetStatus sets it to 1 and trackFaces sets it back to 0
     * after the next call, so the detector sees it on exactly one frame.
     */
    private int isRestart = 0;
    /**
     * Frames given to trackFaces; stopLiveness sets -1 so the first frame after a restart counts
     * as 0.
     */
    private long mBmpCount = 0;

    /**
     * Starts paused: until startLiveness runs, the preview callback copies nothing and the detect
     * thread skips tracking.
     */
    private boolean mPaused = true;
    private MyCommonDialog commonDialog;
    private List<byte[]> imageResult;
    private boolean storeImageFlg = true;

    // userId
    private String userId;
    // 图片数据
    private byte[] mImageData;
    /**
     * Gate for onLivenessDetectCallBack; prompts and results are ignored until message 1 sets it.
     */
    private boolean mIsStart;
    private LivenessDetector mDetector;
    private Bitmap mLoacalBitmap;
    private IdentityVerifier mIdVerifier;
    private boolean soundNoticeOrNot = true;
    /**
     * Motion sequence that mStatus walks through; trackFaces and restartDetect index into it.
     */
    private LivenessDetector.Motion[] mDetectList;
    /**
     * Index of the motion being checked; it equals mDetectList.length once every motion has
     * passed.
     */
    private int mStatus = 0;
    /**
     * One Toast is reused so a new tip replaces the text of the previous one instead of queuing
     * another toast.
     */
    private Toast mToast;
    private FaceOverlapFragment faceOverlapFragment;

    /**
     * 重置人脸事件回调
     */
    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            DetectLogUtil.getInstance().i("重置人脸图片结果返回" + result.getResultString());
            int ret = 0;
            try {
                JSONObject jsonObject = new JSONObject(result.getResultString());
                ret = jsonObject.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret == 0) {
                commonDialog.faceNofaceShow(getString(R.string.face_recog_delete_face_title),
                        getString(R.string.face_recog_delete_face_content));
            } else {
                showTip("删除人脸失败，请重试");
            }
        }
        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
        @Override
        public void onError(SpeechError speechError) {
            // Any SDK error for the model command shows the no-face dialog rather than a toast.
            commonDialog.faceNofaceShow(getString(R.string.face_recog_failed_noface_title),
                    getString(R.string.face_recog_failed_noface_content));
        }
    };
    /**
     * 人脸对比结果监听器
     */
    public IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onError(SpeechError error) {
            DetectLogUtil.getInstance().i(error.getMessage() + error.getErrorCode());
            // Captured pictures are removed before any dialog is chosen, so no image stays on disk
            // after a failed verify.
            FileUtil.deletePics();

            // Only this one error code shows the no-face dialog; every other code shows the
            // failure dialog and a retry title.
            if (10116 == error.getErrorCode()) {
                commonDialog.faceNofaceShow(getString(R.string.face_recog_failed_noface_title),
                        getString(R.string.face_recog_failed_noface_content));
            } else {
                commonDialog.faceRecogFailedShow();
                updateTitleNoticeUi("抱歉 人脸对比失败", "请重新识别");
            }
        }

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            DetectLogUtil.getInstance().i("人脸识别返回结果==" + result.getResultString());
            try {
                JSONObject jsonObject = new JSONObject(result.getResultString());
                // "decision" equal to "accepted" in any case means the face matched. If the field
                // is missing, getString throws, no dialog is shown, and the pictures are still
                // deleted below.
                String decision = jsonObject.getString("decision");
                if ("accepted".equalsIgnoreCase(decision)) {
                    updateTitleNoticeUi("识别成功 页面跳转中", "");
                    commonDialog.faceRecogSuccessShow();
                } else {
                    commonDialog.faceRecogFailedShow();
                    updateTitleNoticeUi("抱歉 人脸对比失败", "请重新识别");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FileUtil.deletePics();
        }
    };

    @Override
    protected int getView() {
        return R.layout.activity_face_recognition;
    }

    @Override
    protected void initView() {
        leftImg = (Button) findViewById(R.id.face_back_img);
        leftImg.setVisibility(View.GONE);
        closeImg = (ImageView) findViewById(R.id.face_close_img);
        closeImg.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.common_title);
        title.setTextColor(getResources().getColor(R.color.white));
        noticeTv = (TextView) findViewById(R.id.face_recog_bottom_notice);
        resetFace = (TextView) findViewById(R.id.reset_face);
        surfaceViewRl = (RelativeLayout) findViewById(R.id.face_recognition_surface_view);
        commonDialog = new MyCommonDialog(this);
        commonDialog.setCallBack(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        faceOverlapFragment = (FaceOverlapFragment) getSupportFragmentManager().findFragmentById(R.id.face_overlap_fragment);
        faceOverlapFragment.registerLivenessDetectCallback(this::onLivenessDetectCallBack);
    }

    @Override
    protected void initViewAction() {
        updateTitleNoticeUi("未检测到人脸", "拿起手机，将脸部放置在区域中");
        leftImg.setOnClickListener(this);
        resetFace.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在打开摄像头...");
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        mDetectList = DataController.setDetectActionOrder("BLINK YAW");
        DetectLogUtil.getInstance().i("人脸识别上个界面传递过来的user=" + userId);
        if (mBasePersenter instanceof FaceCollectionP) {
            faceCollectionP = (FaceCollectionP) mBasePersenter;
        }
        // 初始化识别对象
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                if (errorCode != 0) {
                    showTip("引擎初始化失败，错误码：" + errorCode);
                }
            }
        });
        imageResult = new ArrayList<>();
        setLivenessState(true);
    }

    @Override
    protected BasePersenter getPersenter() {
        return new FaceCollectionP(this);
    }

    /**
     * 执行人脸模型操作命令
     */
    private void executeModelCommand(String cmd) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        // 用户id
        mIdVerifier.setParameter("auth_id", userId);
        StringBuffer parameter = new StringBuffer();
        mIdVerifier.execute("ifr", cmd, parameter.toString(), mModelListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1、初始化摄像头显示预览控件 2、初始化相机参数 3、设置相机预览回调
                surfaceView = new CameraSurfaceView(FaceRecognitionActivity.this);
                surfaceViewRl.addView(surfaceView);
                surfaceView.setCameraPreviewCallback(FaceRecognitionActivity.this);
                // 开始检测
                DetectLogUtil.getInstance().i("开始初始化相机参数+设置google人脸算法检测");
                // Runs after addView, which gives the view layout params that initCameraParams
                // then resizes to full screen.
                initCameraParams();
                mMainHandler = new MainHandler(FaceRecognitionActivity.this);
                // The handler must exist before GoogleFaceDetect is given it.
                googleFaceDetect = new GoogleFaceDetect(getApplicationContext(), mMainHandler);
                mMainHandler.sendEmptyMessageDelayed(1,500);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopDetectThread();
        releaseLiveness();
        releaseResources();
    }

    /**
     * 初始化相机参数
     */
    private void initCameraParams() {
        if (surfaceView != null) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            Point p = DisplayUtil.getScreenMetrics(this);
            params.width = p.x;
            params.height = p.y;
            surfaceView.setLayoutParams(params);
            surfaceView.setCameraPreviewCallback(this);
        }
    }

    @Override
    public void goHome() {
        finish();
    }

    @Override
    public void faceRecogFialed() {
        resetFaceDetect();
    }

    @Override
    public void faceRecogNoface() {
        toFaceCollActivity();
    }

    @Override
    public void faceCollectionSuccess() {

    }

    @Override
    public void cameraPreCallBack(byte[] data, Camera camera) {
        DetectLogUtil.getInstance().i("相机预览回调data=" + data);
        faceOverlapFragment.cameraPreCallBack(data, camera);
        mStatus = 0;
        // Each buffer holds one 640x480 NV21 frame: 640*480*2*3/4 = 460800 bytes, the same as
        // 640*480*3/2.
        mNv21 = new byte[640 * 480 * 2 * 3 / 4];
        mTmp = new byte[640 * 480 * 2 * 3 / 4];
        if (!mPaused && mNv21 != null) {
            synchronized (mNv21) {
                // A frame longer than the buffer is dropped and leaves the ready flag unchanged.
                if (data != null && mNv21.length >= data.length) {
                    System.arraycopy(data, 0, mNv21, 0, data.length);
                    mNV21DataIsReady = true;
                }
            }
        }
    }

    /**
     * Gets the detector singleton lazily. If initDetector returns false, mDetector stays assigned
     * and the failure is only logged; if getInstance throws, it stays null.
     */
    private void startLivenessIfNeed() {
        if (mDetector == null) {
            try {
                mDetector = LivenessDetector.getInstance();
                if (!mDetector.initDetector(this)) {
                    DetectLogUtil.getInstance().i("人脸五官检测插件初始化失败");
                }
            } catch (Throwable e) {
                DetectLogUtil.getInstance().i("人脸五官检测插件初始化失败");
            }
        }
    }

    /**
     * true pauses frame copying and tracking; false resumes them.
     */
    private void setLivenessState(boolean pause) {
        DetectLogUtil.getInstance().i("五官插件开始检测");
        if (pause) {
            stopLiveness();
        } else {
            startLiveness();
        }
    }

    public void stopLiveness() {
        mPaused = true;
        mBmpCount = -1;
    }

    public void startLiveness() {
        mPaused = false;
    }


    /**
     * 检测线程
     */
    private void initDetectThread() {
        // Order matters: the detector must exist, and resetStatus(true) posts the first motion
        // prompt before the loop starts.
        startLivenessIfNeed();
        resetStatus(true);
        setTimeStamp(System.currentTimeMillis());
        mIsKilled = false;
        mDetectThread = new Thread() {
            public void run() {
                // Polls until stopDetectThread sets mIsKilled. Each pass with a fresh frame copies
                // it into mTmp under the mNv21 lock, clears the ready flag, then tracks.
                while (!mIsKilled) {
                    if (mNV21DataIsReady && !mPaused) {
                        if (mNv21 != null) {
                            synchronized (mNv21) {
                                if (mTmp != null && mTmp.length >= mNv21.length) {
                                    System.arraycopy(mNv21, 0, mTmp, 0, mNv21.length);
                                }
                                mNV21DataIsReady = false;
                            }
                        }
                        // Pause is checked again because stopLiveness can run between the copy and
                        // tracking.
                        if (!mPaused) {
                            mBmpCount++;
                            trackFaces();
                        }
                    }
                }
            }
        };
        mDetectThread.start();
    }

    /**
     * Calls detectNV21 with mTmp for the current motion. Status 1 advances the sequence, -1 resets
     * it, and anything else waits for the next frame. With BLINK, YAW: a blink moves mStatus to 1
     * and restartDetect posts the yaw prompt; a yaw moves it to 2, which equals the length, so the
     * detector is deinitialised and the success value is posted, which takes the picture.
     */
    private void trackFaces() {
        DetectLogUtil.getInstance().i("五官检测插件，开始捕捉动作");
        int detectStatus=0;
        // A frame that arrives before the detector exists only creates it and yields status 0.
        if (mDetector == null) {
            try {
                mDetector = LivenessDetector.getInstance();
                if (!mDetector.initDetector(this)) {
                    DetectLogUtil.getInstance().i("人脸五官检测插件初始化失败");
                }
            } catch (Throwable e) {
                DetectLogUtil.getInstance().i("人脸五官检测插件初始化失败");
            }
        } else {
            try {
                // Once every motion has passed, later frames are not run through detectNV21, so
                // detectStatus stays 0.
                if (mStatus < mDetectList.length) {
                    String str = "";
                    if (mDetectList[mStatus] == LivenessDetector.Motion.BLINK) {
                        str="BLINK";
                    } else if (mDetectList[mStatus] == LivenessDetector.Motion.NOD) {
                        str="NOD";
                    } else if (mDetectList[mStatus] == LivenessDetector.Motion.MOUTH) {
                        str="MOUTH";
                    } else if (mDetectList[mStatus] == LivenessDetector.Motion.YAW) {
                        str="YAW";
                    }
                    detectStatus = mDetector.detectNV21(mTmp, 6, 640, 480, str, isRestart);
                    // The restart flag is consumed by this one call.
                    isRestart = 0;
                }
            } catch (Exception e) {
                DetectLogUtil.getInstance().i("人脸动作序列检测结果detectStatus异常=" + e.getMessage());
                detectStatus = 0;
                e.printStackTrace();
            }
        }
        DetectLogUtil.getInstance().i("人脸动作序列检测结果detectStatus=" + detectStatus);
        if (detectStatus == 1) {
            if (mStatus < mDetectList.length) {
                mStatus++;
                DetectLogUtil.getInstance().i("人脸检测的步骤值=" + mStatus + "length=" + mDetectList.length);
                if (mStatus == mDetectList.length) {
                    mDetector.deInitDetector();
                    onLivenessDetectCallBack(-2030043135, mStatus);
                } else {
                    restartDetect(true);
                }
            }
        } else if (detectStatus == -1) {
            resetStatus(false);
        }
    }

    /**
     * Resets the sequence. If a motion had already passed, the failure value is posted and the
     * first prompt is always posted again; otherwise the prompt is posted only when fAlert is
     * true. Example: after a blink (mStatus 1), status -1 shows the failure dialog, sets mStatus
     * to 0 and posts the blink prompt.
     */
    public void resetStatus(boolean fAlert) {
        setTimeStamp(System.currentTimeMillis());
        isRestart = 1;
        imageResult.clear();
        storeImageFlg = true;
        if (mStatus > 0) {
            onLivenessDetectCallBack(-2030043134, mStatus);
        }

        boolean bRestartTime = fAlert;
        if (mStatus > 0) {
            bRestartTime = true;
        }
        mStatus = 0;
        restartDetect(bRestartTime);
    }

    /**
     * Posts the prompt for mDetectList[mStatus], so mStatus must be below the list length when
     * this is called.
     */
    void restartDetect(boolean bRestartTime) {
        if (bRestartTime) {
            onLivenessDetectCallBack(mDetectList[mStatus].getValue(), mStatus);
        }
    }

    /**
     * 五官动作检测回调
     * @param value
     * @param status
     */
    private void onLivenessDetectCallBack(int value, int status) {
        // Called from the detect thread and the fragment, so the UI work is moved to the main
        // thread. A motion value shows its prompt, and the two negative codes mean the sequence
        // passed or failed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsStart) {
                    DetectLogUtil.getInstance().i("五官检测结果回调value=" + value + "status=" + status);
                    if (value == LivenessDetector.Motion.BLINK.getValue()) {
                        showTip("拿起手机眨眨眼");
                        updateTitleNoticeUi("人脸识别", "拿起手机眨眨眼");
                    } else if (value == LivenessDetector.Motion.MOUTH.getValue()) {
                        // 预留
                    } else if (value == LivenessDetector.Motion.NOD.getValue()) {
                        // 预留
                    } else if (value == LivenessDetector.Motion.YAW.getValue()) {
                        // 摇摇头
                        showTip("拿起手机摇摇头");
                        updateTitleNoticeUi("人脸识别", "拿起手机摇摇头");
                    } else if (value == -2030043135) {
                        // 五官检测成功
                        isBeginFaceRecog = true;
                        // 人脸识别检测
                        takePicture();
                    } else if (value == -2030043134) {
                        commonDialog.faceRecogDetectShow(false,"检测失败","请保持人脸在屏幕中央,避免动作幅度过大、光线太亮或太暗，重试一次");
                    }
                }
            }
        });

    }

    /**
     * Builds mCurrentTime from the device model plus the time. hh is the 12-hour field, so
     * 13:05:09 formats as 010509.
     */
    private void setTimeStamp(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-hhmmss");
        mCurrentTime = Build.MODEL;
        mCurrentTime = mCurrentTime + "-" + sdf.format(new Date(time));
    }

    /**
     * Waits at most one second for the loop to exit; the thread may still be running after that.
     */
    private void stopDetectThread() {
        mIsKilled = true;
        if (mDetectThread != null) {
            try {
                mDetectThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only drops the reference; in this class deInitDetector is called only when trackFaces
     * completes the sequence.
     */
    private void releaseLiveness() {
        if (mDetector != null) {
            mDetector = null;
        }
    }

    /**
     * what 0 carries face results, 1 finishes startup, and 2 restarts the camera after
     * startFaceDetection throws.
     */
    private void mainHandlerMessage(Message msg) {
        if (msg != null) {
            switch (msg.what){
                case 0:
                    handleFaceDetect(msg);
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    // 开启谷歌人脸检测
                    startGoogleFaceDetect();
                    Constant.SAFE_FLAG = true;

                    // 开始五官检测
                    if (mDetectThread != null && mDetectThread.isAlive()){
                        break;
                    }
                    // FaceOverlapFragment runs the motion detection: it is unpaused, and
                    // resetStatus then posts the first motion prompt.
                    mIsStart = true;
                    faceOverlapFragment.startLiveness();
                    faceOverlapFragment.resetStatus(true);
                    break;
                case 2:
                    // 结束谷歌人脸检测，重启谷歌人脸检测.
                    handleRestartDectection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开始谷歌人脸识别检测()
     */
    private void startGoogleFaceDetect(){
        // Starts only when the camera reports hardware face detection (getMaxNumDetectedFaces > 0)
        // and a device is open. A start error posts what 2, which reopens the camera and tries
        // again.
        Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
        if (null != params && params.getMaxNumDetectedFaces() > 0 && null != CameraInterface.getInstance().getCameraDevice()) {
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(googleFaceDetect);
            try{
                CameraInterface.getInstance().getCameraDevice().startFaceDetection();
            }catch (Exception e){
                DetectLogUtil.getInstance().e("startFaceDetection error e = " + e.getMessage());
                mMainHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 重新启动人脸识别检测
     */
    private void handleRestartDectection(){
        // Face detection is stopped before the camera closes. The camera is then reopened and the
        // preview restarted with the current display rotation, and the view is resized before
        // detection starts again.
        stopGoogleFaceDetect();
        // 关闭相机
        CameraInterface.getInstance().doStopCamera();
        CameraInterface.getInstance().doOpenCamera(null, 1);
        // 开启预览
        CameraInterface.getInstance().doStartPreview(surfaceView.getSurfaceHolder(), null, 1.777F, this, getWindowManager().getDefaultDisplay().getRotation());
        // 初始化相机参数
        initCameraParams();
        // 开启谷歌人脸检测
        startGoogleFaceDetect();
        Constant.SAFE_FLAG = true;
    }

    /**
     * 结束谷歌人脸识别检测
     */
    private void stopGoogleFaceDetect(){
        DetectLogUtil.getInstance().i("stopGoogleFaceDetect");
        Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
        // The listener is cleared before stopping, so no late face results reach the handler.
        if (null != params && params.getMaxNumDetectedFaces() > 0 && null != CameraInterface.getInstance().getCameraDevice()) {
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(null);
            CameraInterface.getInstance().getCameraDevice().stopFaceDetection();
        }
    }

    public void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 处理人脸检测Handler消息
     * @param msg
     */
    private void handleFaceDetect(Message msg){
        // 人脸正由识别算法处理
        if(isBeginFaceRecog)return;
        Camera.Face [] faces = (Camera.Face [])msg.obj;
        long interval = System.currentTimeMillis() - mSt;
        if (null != faces && faces.length > 0) {
            updateTitleNoticeUi("人脸识别", "拿起手机，将脸部放置在区域中");
            DetectLogUtil.getInstance().i("faces " + faces.length + " interval " + (System.currentTimeMillis() - mDetectTime));
        }
        if (null != faces && faces.length > 0) {
            for (Camera.Face face : faces) {
                if (mRect.contains(face.rect)) {
                    updateTitleNoticeUi("人脸识别", "拿起手机眨眨眼");
                    mDetectTime = System.currentTimeMillis();
                    if (mFlag) {
                        mFlag = !mFlag;
                    } else if (!mFlag) {
                        mFlag = true;
                    }
                } else {
                    if (!mFlag) {
                        if (interval > 1500 && System.currentTimeMillis() - mDetectTime > 500) {
                        }
                    }
                }
            }
        } else {
            DetectLogUtil.getInstance().i("没有检测到人脸");
        }
        if (!mFlag) {
            if (null != faces && faces.length == 0) {
            }
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        //重置uuid,已拍照数量
        Util.reSetPhotoNumAndUUID();
        try {
            CameraInterface.getInstance().doTakePicture(this, "face_recog");
        } catch (Exception e) {
            DetectLogUtil.getInstance().i(" takePicture exception e = " + e.getMessage());
            releaseResources();
        }
    }

    @Override
    public void onPicSavedCallback() {
        // Hardware face detection stops so its prompts do not overwrite the recognising dialog.
        mSt = System.currentTimeMillis();
        isBeginFaceRecog = true;
        stopGoogleFaceDetect();
        // 显示正在识别对话框
        commonDialog.faceRecogDetectIngShow();
        // 开始进行人脸识别
        beginFaceRecognition();
    }

    /**
     * 开始人脸识别
     */
    private void beginFaceRecognition() {
        // 进行人脸识别
        if (null == mIdVerifier) {
            showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        } else {
            // Loads the saved face file, encodes it as JPEG at quality 80 and sends it for
            // verification against userId. startWorking must come before writeData, and stopWrite
            // ends the input so the verifier can answer through mVerifyListener.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 获取人脸的ABS_PATH->bitmap
            mLoacalBitmap = FileUtil.getLoacalBitmap(Constant.FACE_ABS_PATH);
            mLoacalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            // 转换为二进制数组
            mImageData = baos.toByteArray();
            if (mImageData != null) {
                mIdVerifier.setParameter("params", null);
                //设置当前业务类型为人脸
                mIdVerifier.setParameter("scenes", "ifr");
                //设置当前子业务类型为验证
                mIdVerifier.setParameter("sst", "verify");
                mIdVerifier.setParameter("vcm", "sin");
                mIdVerifier.setParameter("auth_id", userId);
                mIdVerifier.startWorking(mVerifyListener);
                StringBuffer parameter = new StringBuffer();
                // The whole image is written in one chunk, from offset 0 to its full length.
                mIdVerifier.writeData("ifr", parameter.toString(), mImageData, 0, mImageData.length);
                mIdVerifier.stopWrite("ifr");
            }
        }
    }

    /**
     * 更新标题和提示文字
     * @param titleText
     * @param notice
     */
    private void updateTitleNoticeUi(String titleText,String notice){
        // An empty notice leaves the previous notice text shown, e.g. the success title keeps the
        // last prompt under it.
        if (title != null && noticeTv != null){
            title.setText(titleText);
            if (!"".equals(notice)){
                noticeTv.setVisibility(View.VISIBLE);
                noticeTv.setText(notice);
            }
        }
    }

    /**
     * 重置人脸检测
     */
    private void resetFaceDetect(){
        // Called when the dialog reports a failed recognition: face reports are handled again and
        // hardware detection restarts.
        isBeginFaceRecog = false;
        startGoogleFaceDetect();
    }

    @Override
    public void postSuccess() {

    }

    @Override
    public void postFailed() {

    }

    @Override
    public void setSuccessData(BaseModel baseModel) {

    }

    @Override
    public void setFailedData(BaseModel baseModel) {

    }

    @Override
    public void onClick(View v) {
        // Close finishes the activity; reset_face asks the verifier to delete this user's face
        // model. leftImg matches neither id.
        int id = v.getId();
        if (id == R.id.face_close_img) {
            finish();
        } else if (id == R.id.reset_face) {
            executeModelCommand("delete");
        }
    }

    private void toFaceCollActivity() {
        // The dialog is closed before leaving so it does not outlive the activity; the route gets
        // userId and 1.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.cancel();
        }
        UniteRouting.toFaceCollActivity(this, userId, 1);
        finish();
    }

    @Override
    protected void onDestroy() {
        // releaseResources also runs in onPause; the handler and view are nulled after their first
        // release, so they are removed only once.
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        // The verify request is cancelled and the dialog closed first. Detection stops before the
        // camera stops, and then the handlers and view go.
        if (mIdVerifier != null) {
            mIdVerifier.cancel();
        }
        if (commonDialog != null) {
            commonDialog.cancel();
        }
        CameraInterface.getInstance().releaseTakePicCallback();
        stopGoogleFaceDetect();
        CameraInterface.getInstance().doStopCamera();
        releaseHandler();
    }

    private void releaseHandler() {
        // Removes pending what 0, 1 and 2, so the delayed startup message from onResume cannot
        // fire after a pause. removeCallbacksAndMessages(this) only drops items whose token is
        // this activity.
        if (null != mMainHandler) {
            mMainHandler.removeMessages(1);
            mMainHandler.removeMessages(2);
            mMainHandler.removeMessages(0);
            mMainHandler.removeCallbacksAndMessages(this);
            mMainHandler = null;
        }
        if (null != googleFaceDetect) {
            googleFaceDetect.releaseHandler();
            googleFaceDetect = null;
        }
        // The view is detached and surfaceDestroyed is called directly, so the next onResume
        // builds a fresh surface.
        if(surfaceView != null){
            surfaceViewRl.removeView(surfaceView);
            surfaceView.surfaceDestroyed(surfaceView.getSurfaceHolder());
            surfaceView = null;
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive; a message
     * that arrives after the activity is collected is dropped.
     */
    public static class MainHandler extends Handler {
        private WeakReference<FaceRecognitionActivity> weakReference;

        public MainHandler(FaceRecognitionActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null) {
                FaceRecognitionActivity activity = weakReference.get();
                if (activity != null) {
                    activity.mainHandlerMessage(msg);
                }
            }
        }
    }
}
