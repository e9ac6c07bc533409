/*
 * Runs a two-stage identity check screen, choosing the stage from the "videoType" intent extra. In
 * voice mode it shows a full-screen camera preview and runs cloud speech recognition while the
 * voice button is held. When a non-empty final transcript arrives, it relaunches itself in face
 * mode through UniteRouting and finishes. In face mode, camera face detection, or a 4-second timer
 * when the camera reports no face-detection support, triggers one photo; the saved JPEG goes to
 * IdentityVerifier's face verify service under userId. onResume posts the camera-opening Runnable
 * on mHandler, and that Runnable sends message 1 on MainHandler 500 ms later to dismiss the
 * progress dialog and start detection. onPause and onDestroy stop detection, then the camera, and
 * clear pending work.
 */
package com.iflytek.detection.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.detection.R;
import com.iflytek.detection.base.BasePersenter;
import com.iflytek.detection.base.DetectionBaseActivity;
import com.iflytek.detection.custom.CameraSurfaceView;
import com.iflytek.detection.custom.VoiceLineView;
import com.iflytek.detection.inter.TakePicCallback;
import com.iflytek.detection.routing.UniteRouting;
import com.iflytek.detection.util.CameraInterface;
import com.iflytek.detection.util.Constant;
import com.iflytek.detection.util.DetectLogUtil;
import com.iflytek.detection.util.DisplayUtil;
import com.iflytek.detection.util.FileUtil;
import com.iflytek.detection.util.GoogleFaceDetect;
import com.iflytek.detection.util.JsonParser;
import com.iflytek.detection.util.Util;
import com.iflytek.detection.view.NoticePop;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback only so mHandler can be built around it (its handleMessage declines
 * everything); the preview callback is attached to each CameraSurfaceView, and TakePicCallback is
 * passed to doTakePicture so onPicSavedCallback can start verification.
 */
public class VideoIdentifyActivity extends DetectionBaseActivity implements Handler.Callback, CameraInterface.CameraPreviewCallback, TakePicCallback {
    private Button leftImg;
    private ImageView closeImg;
    private ImageView flashBtn;
    private TextView title;
    private CameraSurfaceView mSurfaceView;
    private RelativeLayout cViewParent;
    private RelativeLayout rViewParent;
    private String userId;
    private Handler mHandler;
    private ProgressDialog progressDialog;
    private Toast mToast;
    private VoiceLineView voiceLineView;
    private ImageView gotoVoice;
    private RelativeLayout gotoVoiceParent;
    private ImageView begainVoice;
    private InitVideoVoiceCamera initCamera;
    private InitFaceDetect initFaceDetect;
    private RelativeLayout videoParent;
    private RelativeLayout faceDetectParent;
    private RelativeLayout videoSuccessParent;
    private Button closeVideoDetect;
    private Button reVideoDetect;
    private Button successGoHomeBtn;
    private ImageView faceDetectAnim;
    private TextView faceRecogNotice;
    private CountDownTimer faceDetectTimer;
    private GoogleFaceDetect googleFaceDetect;
    private MainHandler mMainHandler;
    private long mSt;
    private int with;
    private int height;
    public static final int VIDEO_VOICE_TYPE = 0;  // 0是视频+语音录制界面
    public static final int FACE_TYPE = 1;  // 1是单独的人脸识别
    /**
     * Overwritten in initData from the intent; onResume, onPause, handleFaceDetect, showPopS,
     * showFaceErrorPop and startGoogleFaceDetect all branch on it.
     */
    private int videoType = VIDEO_VOICE_TYPE; //默认启动视频+语音录制界面
    /**
     * Requested preview sizes, passed to doStartPreview only by handleRestartDectection, one per
     * mode.
     */
    private int[] videoCameraSize;
    private int[] faceCameraSize;
    private NoticePop iconPop;
    private NoticePop voicePop;
    private NoticePop facePop;
    /**
     * Camera.Face.rect is in the camera driver's -1000..1000 coordinate space; a face counts as
     * framed only if its whole rect lies inside this box, e.g. (-200,-300,200,300) qualifies but a
     * rect with left -700 does not.
     */
    private final Rect mRect = new Rect(-650, -780, 780, 780);
    /**
     * Time of the most recent framed face, compared against a 500 ms gap in handleFaceDetect's
     * logging branch.
     */
    private long mDetectTime = System.currentTimeMillis();
    /**
     * Flipped on every framed face; a photo can only be attempted on the true-to-false flip, so
     * back-to-back framed callbacks alternate between trying and resetting.
     */
    private boolean mFlag = true;
    private boolean isFaceDetectSuccess = false;
    /**
     * True while a new capture may start; takePicture clears it, and a rejected or failed
     * verification sets it back so the next framed face can shoot again.
     */
    private boolean beginFaceDetect = true;
    private Bitmap mLoacalBitmap;
    private byte[] mImageData;
    private IdentityVerifier mIdVerifier;
    /**
     * Return code of startListening; 0 means the session started.
     */
    int ret = 0;
    private SpeechRecognizer mIat;
    /**
     * Keyed by each result's "sn" so segments concatenate in arrival order; a repeated sn replaces
     * its earlier text instead of appending.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String speechresult = "";
    private String mEngineType = "cloud";

    @Override
    protected int getView() {
        return R.layout.activity_videoidentify;
    }

    @Override
    protected void initView() {
        leftImg = (Button) findViewById(R.id.face_back_img);
        leftImg.setVisibility(View.VISIBLE);
        closeImg = (ImageView) findViewById(R.id.face_close_img);
        closeImg.setVisibility(View.GONE);
        flashBtn = (ImageView) findViewById(R.id.title_right_img);
        title = (TextView) findViewById(R.id.common_title);
        faceRecogNotice = (TextView) findViewById(R.id.video_face_detect_notice_tv);
        faceDetectAnim = (ImageView) findViewById(R.id.video_face_detect_anim);
        closeVideoDetect = (Button) findViewById(R.id.close_video_btn);
        reVideoDetect = (Button) findViewById(R.id.video_re_detect_btn);
        successGoHomeBtn = (Button) findViewById(R.id.video_detect_success_gohome);
        voiceLineView = (VoiceLineView) this.findViewById(R.id.voicLine);
        gotoVoiceParent = (RelativeLayout) findViewById(R.id.goto_voice_rl);
        begainVoice = (ImageView) findViewById(R.id.video_voice_btn);
        gotoVoice = (ImageView) findViewById(R.id.goto_voice_btn);
        videoParent = (RelativeLayout) findViewById(R.id.video_all_parent);
        faceDetectParent = (RelativeLayout) findViewById(R.id.video_face_detect_parent);
        videoSuccessParent = (RelativeLayout) findViewById(R.id.video_success_parent);
        cViewParent = (RelativeLayout) findViewById(R.id.video_camera_surfaceview);
        rViewParent = (RelativeLayout) findViewById(R.id.face_surface_rl);
        // A single Toast reused by showTip, so a new tip replaces the visible text instead of
        // queueing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在打开摄像头，请稍后...");
        progressDialog.setCancelable(true);
        // Width/height pairs for the two modes, consumed only when the preview is restarted.
        videoCameraSize = new int[]{160, 260};
        faceCameraSize = new int[]{520, 480};
        // iconPop and voicePop are shown as a pair by showPopS; facePop is shown alone by
        // showFaceErrorPop.
        iconPop = new NoticePop(this, 1);
        voicePop = new NoticePop(this, 0);
        facePop = new NoticePop(this, 2);
        //监听视频录制区 pop窗口的消失回调，
        iconPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The two dismiss listeners mirror each other so closing either bubble closes the
                // other; the isShowing checks stop them from dismissing each other endlessly.
                if (voicePop.isShowing()) {
                    voicePop.dismiss();
                }
            }
        });
        //监听语音录制区 pop窗口的消失回调，
        voicePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (iconPop.isShowing()) {
                    iconPop.dismiss();
                }
            }
        });
    }

    /**
     * 用以适配相机的尺寸
     *
     * @param surfaceView
     */
    private int[] initSurfaceSize(CameraSurfaceView surfaceView) {
        // Copies the view's layout width and height into the with/height fields and also returns
        // them as a two-element array.
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        with = layoutParams.width;
        height = layoutParams.height;
        DetectLogUtil.getInstance().i(surfaceView.getId() + "相机的宽=" + with + "相机的高=" + height);
        return new int[]{with, height};
    }

    @Override
    protected void initViewAction() {
        leftImg.setOnClickListener(this);
        gotoVoice.setOnClickListener(this);
        successGoHomeBtn.setOnClickListener(this);
        closeVideoDetect.setOnClickListener(this);
        reVideoDetect.setOnClickListener(this);
        successGoHomeBtn.setOnClickListener(this);
        flashBtn.setOnClickListener(this);
        title.setText("授权录像");
        flashBtn.setSelected(false);
        // Long press clears the previous transcript, swaps the button row for the waveform view
        // and starts recognition; it returns false, so the click is not marked as consumed.
        gotoVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                speechresult = "";
                gotoVoiceParent.setVisibility(View.GONE);
                voiceLineView.setVisibility(View.VISIBLE);
                getVoice();
                return false;
            }
        });
        //按钮开始录音后
        gotoVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the view run its own touch handling, which is what
                // detects the long press that starts recording.
                switch (event.getAction()) {
                    // Releasing the finger restores the button row and stops listening, which
                    // makes the recognizer deliver its final result; mIat was already created in
                    // initData, so it is not null here.
                    case MotionEvent.ACTION_UP:
                        DetectLogUtil.getInstance().i("录音按钮手指移除");
                        gotoVoiceParent.setVisibility(View.VISIBLE);
                        voiceLineView.setVisibility(View.GONE);
                        mIat.stopListening();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 开始获取声音
     */
    private void getVoice() {
        // Recognition runs only with a network connection; previous segments are cleared and
        // setParam reapplies every parameter before each session.
        if (Util.isNetworkConnected(VideoIdentifyActivity.this)) {
            mIatResults.clear();
            speechresult = "";
            setParam();
            ret = mIat.startListening(mRecognizerListener);
            if (ret != 0) {
                DetectLogUtil.getInstance().i("语音填写插件初始化code=" + ret);
                Toast.makeText(this, "录音失败,错误码" + ret, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络未连接，请先连接网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // Errors only show a toast; the button row stays visible, so the user can hold the
            // button again.
            Toast.makeText(VideoIdentifyActivity.this, "" + error.getPlainDescription(false), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(com.iflytek.cloud.RecognizerResult results, boolean isLast) {
            // Each partial result is merged first; only the last one can move on, and only if the
            // transcript is non-empty, reopening this screen with type 1 (face mode) and finishing
            // this instance.
            printResult(results);
            DetectLogUtil.getInstance().i("语音识别结束=" + speechresult);
            if (isLast) {
                if (speechresult != null && !speechresult.equals("") && speechresult.length() > 0) {
                    UniteRouting.toVideoDetectActivity(VideoIdentifyActivity.this, 1, userId); //当识别结束时，并且有识别结果，进入人脸识别界面
                    VideoIdentifyActivity.this.finish();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Converts the reported volume to decibels: volume 10 gives 20 and is drawn, while 1
            // gives 0 and 0 gives negative infinity, so both are skipped by the vo > 0 check.
            double vo = 20 * Math.log10(volume + 0.0);
            DetectLogUtil.getInstance().i("录音工具类检测到声音输入的分贝大小=" + vo);
            if (vo > 0 && data.length > 0) {
                voiceLineView.setVolume((int) vo);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 20001：会话id事件
            if (20001 == eventType) {
                obj.getString("session_id");
            }
        }
    };

    private void printResult(RecognizerResult results) {
        // Extracts the text of this segment and its "sn" field; if the JSON fails to parse, sn
        // stays null and the text is stored under the null key, which LinkedHashMap accepts.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // Rebuilds the whole transcript from all segments each time, e.g. sn 1 "你好" then sn 2 "世界"
        // yields "你好世界".
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        speechresult = resultBuffer.toString();
    }

    /**
     * 语音识别插件初始化回调
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int i) {
            DetectLogUtil.getInstance().i("语音填写插件初始化code=" + i);
        }
    };

    public void setParam() {
        // Creates the recognizer lazily if it does not exist yet, so setParam can also run before
        // initData has created it.
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(VideoIdentifyActivity.this, mInitListener);
            mIat.stopListening();
        }
        // 清空参数
        mIat.setParameter("params", null);
        // 设置识别引擎
        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type", "json");
        String lag = getParamsString(VideoIdentifyActivity.this, "iat_language_preference", "mandarin"); //  mandarin中文类型
        // Reads the "com.iflytek.preference" store: "en_us" selects English with no accent, while
        // any other value, "mandarin" by default, becomes the accent under zh_cn.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", getParamsString(VideoIdentifyActivity.this, "iat_vadbos_preference", "2000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", getParamsString(VideoIdentifyActivity.this, "iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", getParamsString(VideoIdentifyActivity.this, "iat_punc_preference", "0"));
        // 设置音频格式及保存路径
        mIat.setParameter("audio_format", "pcm");
        // The audio path is fixed, so every session targets the same file under external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/pcm.wav");
    }

    /**
     * 根据key，获取参数值
     *
     * @param key
     * @return
     */
    public String getParamsString(Context mContext, String key, String defaultValue) {
        // Reads from the app-private preferences file and returns defaultValue when the key is
        // absent.
        SharedPreferences settings = mContext.getSharedPreferences(
                "com.iflytek.preference", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    @Override
    protected void initData() {
        // userId is forwarded unchanged to the routing calls and to auth_id during verification;
        // it is null if the extra was not supplied.
        userId = getIntent().getStringExtra("userId");
        videoType = getIntent().getIntExtra("videoType", VIDEO_VOICE_TYPE);
        DetectLogUtil.getInstance().i("进行视频录制界面传递过来的userId=" + userId);
        // This handler only carries the delayed camera-opening Runnables; its messages go to
        // handleMessage, which declines them.
        mHandler = new Handler(this);
        initCamera = new InitVideoVoiceCamera();
        initFaceDetect = new InitFaceDetect();
        // Created here so the touch listener's stopListening call finds an object even before the
        // first long press.
        mIat = SpeechRecognizer.createRecognizer(VideoIdentifyActivity.this, mInitListener);
        mIat.stopListening();
    }

    @Override
    protected BasePersenter getPersenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // releaseResources sets mHandler to null, so it is rebuilt here before startVideoVoice or
        // startFaceDetect posts to it.
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        // 初始化识别对象
        mIdVerifier = IdentityVerifier.createVerifier(VideoIdentifyActivity.this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                if (errorCode != 0) {
                    showTip("引擎初始化失败，错误码：" + errorCode);
                }
            }
        });
        // The dialog stays up until MainHandler message 1 cancels it, 500 ms after the camera view
        // is attached.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        videoSuccessParent.setVisibility(View.GONE);
        if (videoType == VIDEO_VOICE_TYPE) {
            videoParent.setVisibility(View.VISIBLE);
            faceDetectParent.setVisibility(View.GONE);
            startVideoVoice();
        } else if (FACE_TYPE == videoType) {
            // Re-enabled on each resume so a face mode screen that paused mid-attempt can capture
            // again.
            beginFaceDetect = true;
            videoParent.setVisibility(View.GONE);
            faceDetectParent.setVisibility(View.VISIBLE);
            startFaceDetect();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Removes a camera-opening Runnable that has not run yet and drops the preview views,
            // so the next resume adds a fresh CameraSurfaceView instead of stacking a second one.
            if (videoType == VIDEO_VOICE_TYPE) {
                mHandler.removeCallbacks(initCamera);
                if (cViewParent != null) {
                    cViewParent.removeAllViews();
                }
            } else if (FACE_TYPE == videoType) {
                mHandler.removeCallbacks(initFaceDetect);
                if (cViewParent != null) {
                    rViewParent.removeAllViews();
                }
            }
        }
        // Face detection is stopped before the camera is stopped, and the fallback timer is
        // cancelled so it cannot take a photo while paused.
        CameraInterface.getInstance().releaseTakePicCallback();
        stopGoogleFaceDetect();
        CameraInterface.getInstance().doStopCamera();
        if (faceDetectTimer != null) {
            faceDetectTimer.cancel();
            faceDetectTimer = null;
        }
    }

    public void showTip(final String text) {
        mToast.setText(text);
        mToast.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_back_img) {
            finish();
        } else if (v.getId() == R.id.title_right_img) {
            // Only toggles the button's selected state; nothing else reads it here.
            flashBtn.setSelected(!flashBtn.isSelected() ? true : false);

        } else if (v.getId() == R.id.goto_voice_btn) {
        } else if (v.getId() == R.id.video_detect_success_gohome) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.video_re_detect_btn) {//重拍
            // Retake restarts the whole flow from the voice stage by relaunching in
            // VIDEO_VOICE_TYPE.
            UniteRouting.toVideoDetectActivity(this, VIDEO_VOICE_TYPE, userId);
            this.finish();
        } else if (v.getId() == R.id.close_video_btn) {//关闭
            finish();
        }
    }

    /**
     * 开始视频录制
     */
    private void startVideoVoice() {
        // The 500 ms delay lets the activity finish resuming before the camera view is built;
        // onPause removes the Runnable if it has not fired yet.
        mHandler.postDelayed(initCamera, 500);
    }

    /**
     * 启用相机
     */
    public class InitVideoVoiceCamera implements Runnable {
        @Override
        public void run() {
            openVideoCamera();
        }
    }

    /**
     * 打开相机参数设置及与表面进行关联设置
     */
    private void openVideoCamera() {
        // Each call creates a new surface view in the voice container and makes it the current
        // mSurfaceView; initCameraParams then stretches it to screen size.
        CameraSurfaceView cView = new CameraSurfaceView(this);
        mSurfaceView = cView;
        cViewParent.addView(cView);
        cView.setCameraPreviewCallback(this); //给相机设置预览回调是使用
        DetectLogUtil.getInstance().i("开始初始化相机参数+设置google人脸算法检测");
        initCameraParams(cView);
        // A fresh MainHandler and GoogleFaceDetect are built per camera open, and message 1 is
        // queued to start detection after the preview has had 500 ms to come up.
        mMainHandler = new MainHandler(this);
        googleFaceDetect = new GoogleFaceDetect(getApplicationContext(), mMainHandler);
        mMainHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 主线程消息回调处理
     */
    public static class MainHandler extends android.os.Handler {

        /**
         * A weak reference means queued delayed messages do not keep a finished activity alive;
         * messages that arrive after it is collected are dropped.
         */
        private WeakReference<VideoIdentifyActivity> weakReference;

        public MainHandler(VideoIdentifyActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null) {
                VideoIdentifyActivity activity = weakReference.get();
                if (activity != null) {
                    activity.mainHandlerMessage(msg);
                }
            }
        }
    }

    /**
     * Message 0 is expected to carry a Camera.Face[] in obj, because handleFaceDetect casts it;
     * message 2 is sent by startGoogleFaceDetect when startFaceDetection throws.
     */
    private void mainHandlerMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 0:  // 开始人脸检测
                handleFaceDetect(msg);
                break;
            case 1:  // 在开始打开相机五百毫秒后，开始执行
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                startGoogleFaceDetect(); //启动人脸检测
                Constant.SAFE_FLAG = true;
                showPopS();
                break;
            case 2:  //人脸检测错误回调
                if (null != mSurfaceView) {
                }
                break;
        }
    }

    /**
     * 显示操作提示气泡
     */
    private void showPopS() {
        // The two bubbles are shown only in voice mode, one beside the preview and one above the
        // voice button.
        if (iconPop != null && voicePop != null) {
            if (videoType == VIDEO_VOICE_TYPE) {
                iconPop.showLeft(cViewParent);
                voicePop.showUp(begainVoice);
            }
        }
    }

    /**
     * 脸识别提示气泡
     */
    private void showFaceErrorPop() {
        // The failure bubble appears only in face mode, above the face preview container.
        if (facePop != null) {
            if (FACE_TYPE == videoType) {
                facePop.showUp(rViewParent);
            }
        }
    }

    /**
     * 初始脸部检测和识别相机参数的线程
     */
    public class InitFaceDetect implements Runnable {
        @Override
        public void run() {
            openFaceCamera(true);
        }
    }

    /**
     * 初始化相机并设置回调
     */
    private void openFaceCamera(boolean autoFocusEnabled) {
        // Follows the same sequence as openVideoCamera, but into the face container.
        CameraSurfaceView rView = new CameraSurfaceView(this);
        mSurfaceView = rView;
        rViewParent.addView(rView);
        rView.setCameraPreviewCallback(this); //给相机设置预览回调是使用
        DetectLogUtil.getInstance().i("开始初始化相机参数+设置google人脸算法检测");
        initCameraParams(rView);
        mMainHandler = new MainHandler(this);
        googleFaceDetect = new GoogleFaceDetect(getApplicationContext(), mMainHandler);
        mMainHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 处理人脸检测状态
     *
     * @param msg
     */
    private void handleFaceDetect(Message msg) {
        // Face callbacks are ignored in voice mode; interval measures time since the last saved
        // photo (mSt), which is 0 before the first one.
        if (videoType == VIDEO_VOICE_TYPE) {
            return;
        }
        Camera.Face[] faces;
        faces = (Camera.Face[]) msg.obj;
        long interval = System.currentTimeMillis() - mSt;
        if (faces != null && faces.length > 0) {
            DetectLogUtil.getInstance().i("faces " + faces.length + " interval " + (System.currentTimeMillis() - mDetectTime));
        }
        if (null != faces && faces.length > 0) {
            for (Camera.Face face : faces) {
                // Every framed face in one callback flips mFlag, so two framed faces in the same
                // array shoot once on the first and reset the flag on the second.
                if (mRect.contains(face.rect)) {
                    DetectLogUtil.getInstance().i("检测到摄像头区域内有人脸，展示拍照按钮");
                    mDetectTime = System.currentTimeMillis();
                    if (mFlag) {
                        mFlag = !mFlag;
                        if (beginFaceDetect) {
                            faceRecogNotice.setText("开始检测人脸...");
                            takePicture();
                        }
                    } else if (!mFlag) {
                        mFlag = true;
                    }
                } else if (!mFlag && interval > 1500 && System.currentTimeMillis() - mDetectTime > 500) {
                    DetectLogUtil.getInstance().i("没有检测到人脸");
                }
            }
        } else {
            DetectLogUtil.getInstance().i("相机摄像头内，暂无人脸");
        }
        if (!mFlag && (null != faces) && faces.length == 0) {
            DetectLogUtil.getInstance().i("人脸突然走开");
        }

    }


    /**
     * 拍照
     */
    private void takePicture() {
        // The gate is cleared before shooting so later face callbacks cannot start a second photo;
        // if doTakePicture throws, releaseResources stops the camera and nulls both handlers.
        beginFaceDetect = false;
        Util.reSetPhotoNumAndUUID();
        try {
            CameraInterface.getInstance().doTakePicture(this, "face_coll");
            DetectLogUtil.getInstance().i("开始拍照了=========begin,take picture");
        } catch (Exception e) {
            DetectLogUtil.getInstance().i(" takePicture exception e = " + e.getMessage());
            releaseResources();
        }
    }

    /**
     * 拍照的回调函数
     */
    @Override
    public void onPicSavedCallback() {
        // Invoked through the TakePicCallback passed to doTakePicture; it stamps mSt and stops
        // detection so no new shot starts while the verifier works.
        mSt = System.currentTimeMillis();
        stopGoogleFaceDetect();
        beginFaceRecognition();
    }

    /**
     * 开始人脸识别
     */
    private void beginFaceRecognition() {
        faceRecogNotice.setText("人脸识别中...");
        if (null == mIdVerifier) {
            showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        } else {
            // 将图片压缩为JPEG数据
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The photo is reloaded from Constant.FACE_ABS_PATH and recompressed to JPEG at
            // quality 80 before upload.
            mLoacalBitmap = FileUtil.getLoacalBitmap(Constant.FACE_ABS_PATH);
            mLoacalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            mImageData = baos.toByteArray();
            String authid = userId;
            if (null != mImageData) {
                // 清空参数
                mIdVerifier.setParameter("params", null);
                // 设置业务类型为人脸
                mIdVerifier.setParameter("scenes", "ifr");
                // 设置子业务为验证
                mIdVerifier.setParameter("sst", "verify");
                // 设置算法
                mIdVerifier.setParameter("vcm", "sin");
                // 设置用户id
                mIdVerifier.setParameter("auth_id", authid);
                // 开始身份验证
                mIdVerifier.startWorking(mVerifyListener);
                // 发送数据
                StringBuffer params = new StringBuffer();
                mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);
                mIdVerifier.stopWrite("ifr");
            }
        }
    }

    /**
     * 身份验证监听类
     */
    public IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // Only a "decision" of "accepted", in any letter case, switches to the success layout;
            // any other decision, or unparsable JSON, re-arms the capture gate.
            DetectLogUtil.getInstance().i("人脸识别返回结果==" + result.getResultString());
            try {
                JSONObject parser = new JSONObject(result.getResultString());
                String decision = parser.getString("decision");
                if ("accepted".equalsIgnoreCase(decision)) {
                    showTip("授权录像成功");
                    isFaceDetectSuccess = true;
                    videoParent.setVisibility(View.GONE);
                    faceDetectParent.setVisibility(View.GONE);
                    videoSuccessParent.setVisibility(View.VISIBLE);
                    faceRecogNotice.setText("人脸识别成功");
                } else {
                    showTip("抱歉 人脸对比失败请重试");
                    isFaceDetectSuccess = false;
                    beginFaceDetect = true;
                    faceRecogNotice.setText("人脸识别失败，请重试...");
                    showFaceErrorPop(); //人脸识别失败的弹框提示
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isFaceDetectSuccess = false;
                beginFaceDetect = true;
            }
            // Saved pictures are deleted after every result; on failure detection restarts so the
            // next framed face triggers a new photo.
            FileUtil.deletePics();
            if (!isFaceDetectSuccess) {
                startGoogleFaceDetect();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            // On any error the pictures are deleted and the gate re-armed; error code 10116 sends
            // the user to the face collection screen and finishes, while other codes show the
            // failure bubble and restart detection.
            DetectLogUtil.getInstance().i("人脸识别失败" + error.getMessage()+error.getErrorCode());
            isFaceDetectSuccess = false;
            beginFaceDetect = true;
            FileUtil.deletePics();
            if (10116 == error.getErrorCode()) {
                showTip("人脸库没有录制人脸");
                faceRecogNotice.setText("人脸库没有录制人脸,请重新录制");
                toFaceCollectionActivity();
            } else {
                showTip("抱歉 人脸对比失败请重新录制头像信息");
                faceRecogNotice.setText("人脸识别失败，请重试...");
                showFaceErrorPop(); //人脸识别失败的弹框提示
                startGoogleFaceDetect();
            }
        }
    };


    /*对相机参数进行设置*/
    private void initCameraParams(CameraSurfaceView surfaceView) {
        // Called after addView, which gives the view layout params to edit; it sizes the surface
        // to the full screen pixel size reported by DisplayUtil.
        if (null != surfaceView) {
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            Point screenMetrics = DisplayUtil.getScreenMetrics(this);
            layoutParams.width = screenMetrics.x;
            layoutParams.height = screenMetrics.y;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.setCameraPreviewCallback(this); //给相机设置预览回调是使用
        }
    }


    private void startFaceDetect() {
        DetectLogUtil.getInstance().i("录音结束，开始人脸识别====startFaceDetect");
        // Face mode waits 800 ms, longer than the 500 ms used in voice mode, before opening the
        // camera.
        mHandler.postDelayed(initFaceDetect, 800);
    }

    private void startGoogleFaceDetect() {
        // Hardware detection is used only if the camera reports at least one detectable face and a
        // device is open; otherwise face mode falls back to a 4000 ms countdown that takes a photo
        // at the end, unless the activity is finishing.
        Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
        if (params != null && params.getMaxNumDetectedFaces() > 0 && CameraInterface.getInstance().getCameraDevice() != null) {
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(googleFaceDetect);
            try {
                CameraInterface.getInstance().getCameraDevice().startFaceDetection();
            } catch (Exception e) {
                DetectLogUtil.getInstance().e("startFaceDetection error e = " + e.getMessage());
                // A startFaceDetection failure is routed to MainHandler as message 2.
                mMainHandler.sendEmptyMessage(2);
            }
        } else {
            if (FACE_TYPE == videoType) {
                faceDetectTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long l) {
                        DetectLogUtil.getInstance().i("倒计时执行中l=" + l);
                    }

                    @Override
                    public void onFinish() {
                        DetectLogUtil.getInstance().i("倒计时执行完毕，控制点餐布局隐藏");
                        if (!VideoIdentifyActivity.this.isFinishing()) {
                            takePicture();
                        }
                    }
                };
                faceDetectTimer.start();
            }
        }
    }

    /**
     * Restarts the camera: detection and the camera are stopped, reopened with doOpenCamera(null,
     * 1), previewed at the mode's size with the fixed 1.777f ratio and current display rotation,
     * then resized and detection restarted.
     */
    private void handleRestartDectection(CameraSurfaceView surfaceView) {
        stopGoogleFaceDetect();
        CameraInterface.getInstance().doStopCamera();
        CameraInterface.getInstance().doOpenCamera(null, 1);
        if (videoType == VIDEO_VOICE_TYPE) {
            CameraInterface.getInstance().doStartPreview(surfaceView.getSurfaceHolder(), videoCameraSize, 1.777f, VideoIdentifyActivity.this, getWindowManager().getDefaultDisplay().getRotation());
        } else if (FACE_TYPE == videoType) {
            CameraInterface.getInstance().doStartPreview(surfaceView.getSurfaceHolder(), faceCameraSize, 1.777f, VideoIdentifyActivity.this, getWindowManager().getDefaultDisplay().getRotation());
        }
        initCameraParams(surfaceView);
        startGoogleFaceDetect();
        Constant.SAFE_FLAG = true;
    }

    private void stopGoogleFaceDetect() {
        // Exceptions are caught and only logged, so onPause, releaseResources and
        // onPicSavedCallback can call this even when the camera is already stopped.
        try {
            DetectLogUtil.getInstance().i("stopGoogleFaceDetect");
            Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
            if (CameraInterface.getInstance().getCameraDevice() != null) {
                if (params != null && params.getMaxNumDetectedFaces() > 0) {
                    // The listener is cleared before stopping, so no late face callback reaches a
                    // GoogleFaceDetect that is about to be released.
                    CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(null);
                    CameraInterface.getInstance().getCameraDevice().stopFaceDetection();
                }
            }
        } catch (Exception e) {
            DetectLogUtil.getInstance().i("关闭人脸采集界面异常message=" + e.getMessage());
        }
    }

    @Override
    public void cameraPreCallBack(byte[] data, Camera camera) {
        //此处为相机预览开始就执行的回调
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves any message on mHandler to Handler's default handling; only
        // posted Runnables are used on it.
        return false;
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    private void releaseResources() {
        // Cancels any verification in progress, then clears mHandler's pending work and nulls it
        // (onResume rebuilds it) before stopping detection and the camera.
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(initCamera);
            mHandler.removeCallbacksAndMessages(this);
            mHandler = null;
        }
        CameraInterface.getInstance().releaseTakePicCallback();
        stopGoogleFaceDetect();
        CameraInterface.getInstance().doStopCamera();
        if (mMainHandler != null) {
            // Messages 0, 1 and 2 are removed explicitly so a queued start-detection or face
            // message cannot reach a stopped camera; the handler is then nulled.
            mMainHandler.removeMessages(1);
            mMainHandler.removeMessages(2);
            mMainHandler.removeMessages(0);
            mMainHandler.removeCallbacksAndMessages(this);
            mMainHandler = null;
        }
        if (googleFaceDetect != null) {
            googleFaceDetect.releaseHandler();
            googleFaceDetect = null;
        }
    }

    private void toFaceCollectionActivity() {
        // Opens the face collection screen for the same userId and closes this screen.
        UniteRouting.toFaceCollActivity(this, userId, 0);
        finish();
    }

}
