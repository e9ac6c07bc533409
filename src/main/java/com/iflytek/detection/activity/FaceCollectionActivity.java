/*
 * Runs a face enrollment screen. After a delayed start it builds a full-screen camera preview,
 * runs the camera's face detection, and shows the capture controls while a face lies inside a
 * fixed region. The user takes a photo, reviews it, then confirms, which sends the image as JPEG
 * to an IdentityVerifier enroll session. Startup follows a fixed chain: onResume posts InitCamera
 * after 1200 ms, and InitCamera sends message 1 after 500 ms to start detection. MainHandler
 * routes message codes 0 (face results), 1 (start detection) and 2 (restart) into
 * mainHandlerMessage. Camera and handlers are released in onPause, onDestroy and on a failed
 * capture; navigation onward goes through toFaceRecognition.
 */
package com.iflytek.detection.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.iflytek.detection.inter.TakePicCallback;
import com.iflytek.detection.persenter.FaceCollectionP;
import com.iflytek.detection.routing.UniteRouting;
import com.iflytek.detection.util.CameraInterface;
import com.iflytek.detection.util.Constant;
import com.iflytek.detection.util.DetectLogUtil;
import com.iflytek.detection.util.DisplayUtil;
import com.iflytek.detection.util.FileUtil;
import com.iflytek.detection.util.GoogleFaceDetect;
import com.iflytek.detection.util.Util;
import com.iflytek.detection.view.FaceCollectionV;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸数据采集（注册）界面
 * 摄像头进行取景，采集人脸数据（由用户控制拍照），注册成功后进入后续流程
 * */
public class FaceCollectionActivity extends DetectionBaseActivity implements FaceCollectionV, TakePicCallback,CameraInterface.CameraPreviewCallback,MyCommonDialog.CommonDialogCallBack{
    //拍照按钮
    private Button takePicture;
    //左侧返回键
    private Button leftImg;
    //右侧X键
    private ImageView closeImg;
    //右侧下一步操作按钮，人脸数据采集完成后展示的
    private TextView rightText;
    private TextView title,noticeTv;
    private LinearLayout faceCollParent;
    private CameraSurfaceView surfaceView;
    private RelativeLayout surfaceViewRl;
    /**
     * Posts the delayed InitCamera; releaseHandler sets it to null, and onResume recreates it when
     * needed.
     */
    private Handler initCameraHandler;
    /**
     * The pending runnable is kept so onPause and releaseHandler can remove it if the activity
     * pauses before the 1200 ms delay ends.
     */
    private InitCamera initCamera;
    private FaceCollectionP faceCollectionP;
    private ImageView faceCollResultImg;
    //打开摄像头时显示的dialog
    private ProgressDialog progressDialog;
    private GoogleFaceDetect googleFaceDetect;
    private CountDownTimer faceDetectTimer;
    /**
     * Created inside InitCamera, so it is null before the camera starts and after releaseHandler.
     */
    private MainHandler mMainHandler;
    /**
     * Time of the last face seen inside mRect; handleFaceDetect waits 500 ms past it before hiding
     * the controls for an out-of-region face.
     */
    private long mDetectTime=System.currentTimeMillis();
    /**
     * Set when a photo is saved. It starts at 0, so before the first photo the interval in
     * handleFaceDetect is the whole epoch time and always exceeds 1500 ms.
     */
    private long mSt;
    /**
     * Flipped each time a face is found inside mRect; the hide paths in handleFaceDetect act only
     * while it is false.
     */
    private boolean mFlag=true;
    /**
     * Region in Camera.Face coordinates, which span -1000 to 1000 on each axis; left -650, top
     * -780, right 780, bottom 780. A face rect counts only if wholly inside: (-600,-700,700,700)
     * passes, while (-700,-700,700,700) fails because its left edge is below -650.
     */
    private final Rect mRect=new Rect(-650,-780,780,780);
    private Bitmap mLoacalBitmap;
    private byte[]  mImageData;
    /**
     * toFaceRecognition treats only value 1 as the recognition route; any other enterType goes to
     * video identification, which receives this value as videoType.
     */
    public static final int VIDEO_ENTER_TYPE=0;
    public static final int FACERECOG_ENTER_TYPE=1;
    private String userId;
    private int enterType;
    /**
     * Static, so it is shared by every instance in the process; initData resets it, and
     * toFaceRecognition sets it so a second success callback cannot navigate twice.
     */
    private static boolean isGotoFaceRecog=false;
    private MyCommonDialog commonDialog;
    private IdentityVerifier mIdVerifier;
    // Toast
    private Toast mToast;
    @Override
    protected int getView() {
        return R.layout.activity_face_collection;
    }

    @Override
    protected void initView() {
        //头部导航栏布局初始化
        leftImg=(Button)findViewById(R.id.face_back_img);
        leftImg.setVisibility(View.VISIBLE);
        closeImg=(ImageView)findViewById(R.id.face_close_img);
        closeImg.setVisibility(View.GONE);
        rightText=(TextView)findViewById(R.id.title_right_text);
        title=(TextView)findViewById(R.id.common_title);
        //拍照区域布局及进行人脸识别区域布局初始化
        noticeTv=(TextView)findViewById(R.id.face_coll_notice);
        faceCollParent=(LinearLayout)findViewById(R.id.face_coll_parent);
        faceCollResultImg=(ImageView)findViewById(R.id.face_collection_img);
        takePicture=(Button)findViewById(R.id.face_coll_takepicture_btn);
        //摄像头父布局
        surfaceViewRl=(RelativeLayout)findViewById(R.id.face_collection_surface_view);
        commonDialog=new MyCommonDialog(this);
        commonDialog.setCallBack(this);
        // One Toast is reused so showTip replaces its text instead of queuing a new toast per
        // call.
        mToast = Toast.makeText(FaceCollectionActivity.this,"", Toast.LENGTH_SHORT);
    }

    @Override
    protected void initViewAction() {
        //左侧返回键点击事件
        leftImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        //拍照按钮点击事件
        takePicture.setOnClickListener(this);
        //下一步操作点击事件
        rightText.setOnClickListener(this);
        // Shown until message 1 cancels it once the camera is set up; it is cancelable, so the
        // user can dismiss it sooner.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在打开摄像头...");
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void initData() {
        userId=getIntent().getStringExtra("userId");
        //enterType是个标识，根据不同的枚举值跳转相应的业务功能界面
        enterType=getIntent().getIntExtra("enterType", FACERECOG_ENTER_TYPE);
        DetectLogUtil.getInstance().i("个人详情界面传递过来的userId="+userId);
        // The presenter comes from getPersenter; if the type does not match, faceCollectionP stays
        // null.
        if (mBasePersenter instanceof FaceCollectionP) {
            faceCollectionP = (FaceCollectionP) mBasePersenter;
        }
        // 初始化识别对象
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                if (0 == errorCode) {
                    DetectLogUtil.getInstance().i("引擎初始化成功");
                } else {
                    showTip("引擎初始化失败，错误码：" + errorCode);
                    DetectLogUtil.getInstance().i("引擎初始化失败，错误码：" + errorCode);
                }
            }
        });
        initCameraHandler=new Handler();
        // Cleared so that a new instance can navigate again even after an earlier one set the
        // static flag.
        isGotoFaceRecog = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(initCameraHandler==null){
            initCameraHandler=new Handler();
        }
        //延时初始化相机
        initCamera=new InitCamera();
        // A fresh InitCamera is posted on every resume; onPause removes it, so a pause within 1200
        // ms skips camera setup.
        initCameraHandler.postDelayed(initCamera,1200);
    }
    
    /**
     * 类说明 初始化相机
     */
    public class InitCamera implements Runnable {
        @Override
        public void run() {
            // A new surface view is built on each run because onPause removes every child of
            // surfaceViewRl.
            surfaceView=new CameraSurfaceView(FaceCollectionActivity.this);
            surfaceViewRl.addView(surfaceView);
            //surfaceview缓冲状态及渲染回调
            surfaceView.setCameraPreviewCallback(FaceCollectionActivity.this);
            //初始化相机分辨率
            DetectLogUtil.getInstance().i("开始初始化相机参数+设置google人脸算法检测");
            initCameraParams();
            mMainHandler=new MainHandler(FaceCollectionActivity.this);
            googleFaceDetect=new GoogleFaceDetect(getApplicationContext(),mMainHandler);
            //延时设置 取景流提示框消失，取景有效
            mMainHandler.sendEmptyMessageDelayed(1,500);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        //释放资源
        if(initCameraHandler!=null){
            initCameraHandler.removeCallbacks(initCamera);
        }
        //释放拍照回调
        CameraInterface.getInstance().releaseTakePicCallback();
        //停止google人脸检测
        stopGoogleFaceDetect();
        //停止相机预览
        CameraInterface.getInstance().doStopCamera();
        if(surfaceViewRl!=null){
            surfaceViewRl.removeAllViews();
        }
    }

    @Override
    protected BasePersenter getPersenter() {
        return new FaceCollectionP(this);
    }

    /**
     * 显示toast
     * @param str
     */
    public void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 初始化相机参数
     */
    private void initCameraParams(){
        if(surfaceView!=null){
            // The layout params are never null here because addView in InitCamera has already
            // attached the view to surfaceViewRl.
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            Point p= DisplayUtil.getScreenMetrics(this);
            params.width = p.x;
            params.height = p.y;
            surfaceView.setLayoutParams(params);
            surfaceView.setCameraPreviewCallback(this);
        }
    }

    @Override
    public void goHome() {
        toFaceRecognition();
    }

    @Override
    public void faceRecogFialed() {
        resetFaceDetect();
    }

    @Override
    public void faceRecogNoface() {

    }

    @Override
    public void faceCollectionSuccess() {
        toFaceRecognition();
    }

    /**
     * Enter type 1 routes through UniteRouting with userId; any other value opens
     * VideoIdentifyActivity. Both branches set the static flag and finish this screen.
     */
    private void toFaceRecognition() {
        if(!isGotoFaceRecog) {
            if (1==enterType) {
                //接入方登录流程-----人脸识别
                UniteRouting.toFaceRecogActivity(this,userId);
                isGotoFaceRecog = true;
                finish();
            } else {
            //疑似登录异常,进入视频识别界面
                Intent intent=new Intent(this,VideoIdentifyActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("videoType",VIDEO_ENTER_TYPE);
                startActivity(intent);
                isGotoFaceRecog = true;
                finish();
            }
        }
    }

    @Override
    public void cameraPreCallBack(byte[] data, Camera camera) {
    }

    /**
     * 管理MainHandler所有消息
     * @param msg
     */
    private void mainHandlerMessage(Message msg){
        if(msg!=null){
            // The codes are 0 for face-detection results in msg.obj, 1 for first start after the
            // camera is ready, and 2 for a camera restart after startFaceDetection throws.
            switch (msg.what){
                //人脸检测
                case 0:
                    handleFaceDetect(msg);
                    break;
                case 1:
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.cancel();
                    }
                    startGoogleFaceDetect();
                    Constant.SAFE_FLAG=true;
                    break;
                case 2:
                    handleRestartDectection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开启google人脸算法检测
     */
    private void startGoogleFaceDetect() {
        Camera.Parameters params=CameraInterface.getInstance().getCameraParams();
        // A maximum of zero detectable faces means the camera has no hardware face detection, so
        // the else branch falls back to a timer.
        if(params!=null&&params.getMaxNumDetectedFaces()>0 && CameraInterface.getInstance().getCameraDevice()!=null){
            //启动检测之前先设置监听
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(googleFaceDetect);
            try {
            //设置完face监听之后再启动
                CameraInterface.getInstance().getCameraDevice().startFaceDetection();
            } catch (Exception e) {
                DetectLogUtil.getInstance().e("startFaceDetection error e = " + e.getMessage());
                // Message 2 makes mainHandlerMessage reopen the camera and start detection again.
                mMainHandler.sendEmptyMessage(2);
            }
        }else{
            //不支持人脸检测时，倒计时结束后直接显示拍照布局
            faceDetectTimer=new CountDownTimer(3000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    DetectLogUtil.getInstance().i("倒计时执行中l="+millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    DetectLogUtil.getInstance().i("倒计时执行完毕，控制点餐布局隐藏");
                    if(!isFinishing()){
                        takePicture.setText("拍照");
                        faceCollParent.setVisibility(View.VISIBLE);
                    }
                }
            }.start();
        }
    }

    /**
     * 停止人脸检测之后重新打开相机并开始预览
     */
    private void handleRestartDectection(){
        // Detection is stopped and the camera closed, then reopened and previewed on the surface
        // holder of the view from InitCamera. Detection restarts after initCameraParams.
        stopGoogleFaceDetect();
        CameraInterface.getInstance().doStopCamera();
        CameraInterface.getInstance().doOpenCamera(null, 1);
        CameraInterface.getInstance().doStartPreview(surfaceView.getSurfaceHolder(),
                null,1.777f,this,getWindowManager().getDefaultDisplay().getRotation());
        initCameraParams();
        startGoogleFaceDetect();
        Constant.SAFE_FLAG=true;
    }

    /**
     * 停止GoogleFaceDetect
     */
    private void stopGoogleFaceDetect() {
        // Wrapped in try because this runs during teardown and after a capture, when a failure
        // should only be logged.
        try {
            DetectLogUtil.getInstance().i("stopGoogleFaceDetect");
            Camera.Parameters params=CameraInterface.getInstance().getCameraParams();
            if(CameraInterface.getInstance().getCameraDevice()!=null&&params!=null&&params.getMaxNumDetectedFaces()>0){
                CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(null);
                CameraInterface.getInstance().getCameraDevice().stopFaceDetection();
            }
        } catch (Exception e) {
            DetectLogUtil.getInstance().i("关闭人脸采集界面异常message="+e.getMessage());
        }
    }

    /**
     * 处理人脸检测回调数据
     * @param msg
     */
    private void handleFaceDetect(Message msg){
        // Example: a photo is saved at t=0, then a face is seen outside mRect at t=1000 ms with
        // mFlag false. The interval is 1000, not over 1500, so the controls stay visible. At
        // t=2000, if no in-region face was seen for over 500 ms, they are hidden. An empty or null
        // array always hides them.
        Camera.Face[] faces=(Camera.Face[])msg.obj;
        long interval=System.currentTimeMillis()-mSt;
        if(faces!=null&&faces.length>0){
            DetectLogUtil.getInstance().i("faces "+faces.length+" interval "+(System.currentTimeMillis()-mDetectTime));
        }
        if(faces!=null&&faces.length>0){
            for(Camera.Face f: faces){
                // Contains needs the whole face rect inside mRect; a face only partly in the
                // region follows the out-of-region path.
                if(mRect.contains(f.rect)){
                    DetectLogUtil.getInstance().i("检测到摄像头区域内有人脸，展示拍照按钮");
                    faceCollParent.setVisibility(View.VISIBLE);
                    mDetectTime=System.currentTimeMillis();
                    // The two branches amount to inverting mFlag, so it alternates on every
                    // in-region face.
                    if(mFlag){
                        mFlag=!mFlag;
                    }else if(!mFlag){
                        mFlag=true;
                    }
                }else if(!mFlag){
                    if(interval>1500){
                        if((System.currentTimeMillis()-mDetectTime)>500){
                            DetectLogUtil.getInstance().i("没有检测到人脸");
                            faceCollParent.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }else{
            DetectLogUtil.getInstance().i("相机摄像头内，暂无人脸");
            faceCollParent.setVisibility(View.GONE);
        }
        // An empty array has already hidden the controls in the else branch above; this only logs
        // and returns early.
        if(!mFlag){
            if(faces!=null&&faces.length==0){
                DetectLogUtil.getInstance().i("人脸突然走开");
                faceCollParent.setVisibility(View.GONE);
                return;
            }
        }
    }

    private void takePicture(){
        Util.reSetPhotoNumAndUUID();
        try {
            //拍摄人脸识别照片，存储地址
            CameraInterface.getInstance().doTakePicture(this, "face_coll");
            DetectLogUtil.getInstance().i("开始拍照了=========begin,take picture");
        } catch (Exception e) {
            DetectLogUtil.getInstance().i(" takePicture exception e = " + e.getMessage());
            // On failure the camera, verifier session, handlers and dialog are all released, and
            // the screen stays open with no preview.
            releaseResources();
        }
    }

    @Override
    public void onPicSavedCallback() {
        // Stamps the capture time that gives handleFaceDetect its 1500 ms window.
        mSt=System.currentTimeMillis();
        //暂停google人脸检测
        stopGoogleFaceDetect();
        //拍摄人脸照片后，未经人工确定，不做网络请求
        faceCollResultImg.setVisibility(View.VISIBLE);
        faceCollParent.setVisibility(View.VISIBLE);
        //顶部标题栏右边按钮显示
        rightText.setVisibility(View.VISIBLE);
        //展示待注册人脸图片
        Glide.with(this).load(Constant.FACE_ABS_PATH).into(faceCollResultImg);
        // The button's mode is carried by its label; onClick compares the text with face_coll_sure
        // to choose between capture and confirm.
        takePicture.setText(getResources().getString(R.string.face_coll_sure));
    }

    @Override
    public void postSuccess() {

    }

    @Override
    public void postFailed() {

    }

    @Override
    public void setSuccessData(BaseModel model) {

    }

    @Override
    public void setFailedData(BaseModel model) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //左侧返回键
        if (id == R.id.face_back_img) {
            finish();
        //右下角按钮，存在两种情况
        } else if (id == R.id.face_coll_takepicture_btn) {
            //表面当前是人脸确认状态
            if (takePicture!=null && getString(R.string.face_coll_sure).equals(takePicture.getText())){
                toRegisterFace();
            }else {
                //表面当前是拍照状态
                takePicture();
            }
        } else if (id == R.id.title_right_text) {
            // Retake: hides the review image and controls, restores the capture label and restarts
            // face detection.
            faceCollResultImg.setVisibility(View.GONE);
            faceCollParent.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            takePicture.setText("拍照");
            startGoogleFaceDetect();
        }
    }

    /**
     * The image is compressed to JPEG at quality 80 and sent in one session. startWorking opens
     * the session with mEnrollListener, writeData sends the whole byte array under "ifr", and
     * stopWrite ends the input. Results then arrive in mEnrollListener.
     */
    private void toRegisterFace() {
        if(null == mIdVerifier){
            // 创建单例失败
            DetectLogUtil.getInstance().i("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
            showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        }else{
            ByteArrayOutputStream baos =new ByteArrayOutputStream();
            mLoacalBitmap =FileUtil.getLoacalBitmap(Constant.FACE_ABS_PATH);
            mLoacalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            mImageData =baos.toByteArray();
            if(null == mImageData){
            }else{
                // Clears the params before setting the enroll scene, the session type and auth_id,
                // which ties the face to userId.
                mIdVerifier.setParameter("params", null);
                mIdVerifier.setParameter("scenes", "ifr");
                mIdVerifier.setParameter("sst", "enroll");
                mIdVerifier.setParameter("auth_id", userId);
                mIdVerifier.startWorking(mEnrollListener);
                // The params buffer is left empty, so writeData receives an empty parameter
                // string.
                StringBuffer params=new StringBuffer();
                mIdVerifier.writeData("ifr",params.toString(), mImageData,0, mImageData.length);
                mIdVerifier.stopWrite("ifr");
            }
        }
    }

    /**
     * Returns the screen to capture mode but does not restart face detection.
     */
    private void resetFaceDetect() {
        faceCollResultImg.setVisibility(View.GONE);
        faceCollParent.setVisibility(View.GONE);
        takePicture.setText(getString(R.string.face_coll_takephoto_btn));
    }

    // 人脸注册监听器
    public IdentityListener mEnrollListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            DetectLogUtil.getInstance().i("人脸注册成功，服务器返回结果="+result.getResultString());
            try {
                JSONObject obj = new JSONObject(result.getResultString());
                int ret = obj.getInt("ret");
                if(ret ==0){
                    //注册成功后删除本地人脸图片
                    FileUtil.deletePics();
                    faceCollParent.setVisibility(View.GONE);
                    commonDialog.faceCollectionShow();
                }else{
                    showTip(new SpeechError(ret).getPlainDescription(true));
                    resetFaceDetect();
                }
            } catch (JSONException e) {
                DetectLogUtil.getInstance().i("注册人脸失败"+e.getMessage());
                e.printStackTrace();
                resetFaceDetect();
            }
        }
        @Override
        public void onError(SpeechError error) {
            // On error the local photos are deleted as well, so a retry needs a new photo before
            // confirming.
            FileUtil.deletePics();
            resetFaceDetect();
            DetectLogUtil.getInstance().i("注册人脸失败"+error.getPlainDescription(true));
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy so the camera and handlers are torn down
        // while the activity is still valid.
        releaseResources();
        super.onDestroy();
    }

    /**
     * Shared by onDestroy and the takePicture failure path; it cancels the verifier session before
     * stopping the camera and releasing the views and handlers.
     */
    private void releaseResources(){
        //取消身份验证会话
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
        }
        //释放拍照回调
        CameraInterface.getInstance().releaseTakePicCallback();
        //停止人脸检测
        stopGoogleFaceDetect();
        //停止相机预览
        CameraInterface.getInstance().doStopCamera();
        releaseHandler();
        if(commonDialog!=null){
            commonDialog.cancel();
        }
    }

    /**
     * 释放handler
     */
    private void releaseHandler(){
        if(mMainHandler!=null){
            //主线程handler释放
            mMainHandler.removeMessages(1);
            mMainHandler.removeMessages(2);
            mMainHandler.removeMessages(0);
            mMainHandler.removeCallbacksAndMessages(this);
            mMainHandler=null;
        }
        //算法检测handler释放
        if(googleFaceDetect!=null){
            googleFaceDetect.releaseHandler();
            googleFaceDetect=null;
        }
        //surface view释放
        if(surfaceView!=null){
            surfaceViewRl.removeView(surfaceView);
            // After removing the view, surfaceDestroyed is called directly so the surface view
            // runs its own teardown.
            surfaceView.surfaceDestroyed(surfaceView.getSurfaceHolder());
            surfaceView=null;
        }
        //延时初始化相机的handler释放
        if(initCameraHandler!=null){
            if(initCamera!=null){
                initCameraHandler.removeCallbacks(initCamera);
            }
            initCameraHandler.removeCallbacksAndMessages(this);
            // Setting the handler to null makes onResume create a new one if the activity comes
            // back.
            initCameraHandler=null;
        }
    }

    /**
     * 为了防止内存泄漏使用静态内部类
     */
    public static class MainHandler extends Handler {
        private WeakReference<FaceCollectionActivity> weakReference;
        public MainHandler(FaceCollectionActivity activity){
            weakReference=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(weakReference!=null){
                // get() returns null once the activity is collected; the message is then dropped.
                FaceCollectionActivity activity = weakReference.get();
                if(activity!=null){
                    activity.mainHandlerMessage(msg);
                }
            }
        }
    }
   
}
