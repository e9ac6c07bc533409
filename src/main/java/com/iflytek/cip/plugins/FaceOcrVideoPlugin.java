/*
 * Handles identity-verification actions from the web page. For ID-card OCR it first initializes
 * the OCR SDK, then opens a capture activity, runs recognition on the saved image, and posts the
 * recognized ID number as an EventBus event through a handler. The face-recognition,
 * face-collection and video-review actions look up the current account by the stored userId and
 * open the matching activity. Activity results go to anonymous AbsPlugin receivers, which answer
 * through mCallbackContext; every execute call overwrites that context. onDestroy clears the
 * handler so late OCR results are dropped.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.FaceOcrIdcardEvent;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.ToastUtil;
import com.iflytek.detection.activity.OcrIdentifyActivity;
import com.iflytek.detection.activity.VideoIdentifyActivity;
import com.iflytek.detection.routing.UniteRouting;
import com.iflytek.detection.util.FileUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceOcrVideoPlugin extends AbsPlugin{

    /**
     * Request codes matched by the anonymous result receivers below.
     */
    private static final int REQUEST_CODE_VIDEO = 1084;
    private static final int REQUEST_CODE_CAMERA = 1083;

    // 插件action名称
    private final static String videoIdentity = "videoIdentity";
    private final static String ocrIdentity = "ocrIdentity";
    // 人脸识别
    private final static String faceRecognition = "faceRecognition";
    private final static String faceCollection = "faceCollection";

    private static final int ERROR_CODE = 1086;
    private static final int SUCCESS_CODE = 1085;
    private CallbackContext mCallbackContext;
    private CIPAccountDao cipAccountDao;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the plugin. A
     * success message posts an EventBus event instead of answering the page. An error message
     * replies with {"error": message} when a callback is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //身份证识别结果
                case SUCCESS_CODE:
                    EventBus.getDefault().post(new FaceOcrIdcardEvent((String) msg.obj));
                    break;
                //错误提示
                case ERROR_CODE:
                    if (mCallbackContext != null) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("error", (String) msg.obj);
                            mCallbackContext.success(obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    private Context mContext;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        mContext = activityInterface.getActivity();
        // The DAO is built with the application context.
        cipAccountDao = new CIPAccountDao(CIPApplication.sApp);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        // Each call replaces the stored callback, so later asynchronous results reply to the most
        // recent caller.
        mCallbackContext = callbackContext;
        LogUtil.getInstance().i("网上办事大厅调用身份认证插件action=" + action + "argws=" + rawArgs);
        if(ocrIdentity.equals(action)){//身份证识别
            initBdOcrDetect();
        } else if(faceRecognition.equals(action)){//人证识别
            // If no account matches the stored userId, nothing is opened and no reply is sent.
            CIPAccount cipAccount = cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
            if(cipAccount != null){
                UniteRouting.toFaceRecogActivity(activityInterface.getActivity(), cipAccount.getUSER_ID());
            }
        } else if(faceCollection.equals(action)){//人脸采集
            CIPAccount cipAccount = cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
            if(cipAccount != null){
                UniteRouting.toFaceCollActivity(activityInterface.getActivity(), cipAccount.getUSER_ID(), 1);
            }
        } else if(videoIdentity.equals(action)){//视频审核
            CIPAccount cipAccount = cipAccountDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
            if(cipAccount != null){
                Intent intent = new Intent(activityInterface.getActivity(), VideoIdentifyActivity.class);
                intent.putExtra("userId", cipAccount.getUSER_ID());
                intent.putExtra("videoType", 0);
                // The anonymous plugin only receives this activity's result. Only RESULT_OK with
                // REQUEST_CODE_VIDEO sends {"success": ...} back to the page.
                activityInterface.startActivityForResult(new AbsPlugin() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        super.onActivityResult(requestCode, resultCode, intent);
                        if(Activity.RESULT_OK == resultCode){
                            switch (requestCode){
                                case REQUEST_CODE_VIDEO:
                                    LogUtil.getInstance().i("授权录像成功，回调到插件");
                                    if (mCallbackContext != null) {
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("success", "授权录像成功");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        mCallbackContext.success(obj.toString());
                                    }
                                    break;
                            }
                        }
                    }
                }, intent, REQUEST_CODE_VIDEO);
            }
        }
        // For every action, including the ones handled above, the return value comes from the base
        // class.
        return super.execute(action, rawArgs, callbackContext);
    }

    private void initBdOcrDetect() {
        // Token setup is asynchronous. On success it goes straight to capture; on error it only
        // shows a toast and sends no reply.
        OCR.getInstance(CIPApplication.sApp).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                LogUtil.getInstance().i("ocr识别sdk初始化成功");
                toIdCardOcrDetect();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ToastUtil.show(activityInterface.getActivity(), "ocr证件检测初始化失败，请重试" + error.getMessage());
            }
        }, CIPApplication.sApp, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    private void toIdCardOcrDetect() {
        Intent intent = new Intent(activityInterface.getActivity(), OcrIdentifyActivity.class);
        // The same save-file path is given to the capture activity and read back in the result for
        // recognition.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(CIPApplication.sApp).getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");
        activityInterface.startActivityForResult(new AbsPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                if(Activity.RESULT_OK == resultCode){
                    switch (requestCode){
                        case REQUEST_CODE_CAMERA:
                            if(intent != null){
                                // The returned contentType picks the card side, "front" or "back".
                                // Any other value is ignored.
                                String contentType = intent.getStringExtra("contentType");
                                String callbackStr = FileUtil.getSaveFile(CIPApplication.sApp).getAbsolutePath();
                                if(!TextUtils.isEmpty(contentType)){
                                    if ("IDCardFront".equals(contentType)) {
                                        recIDCard("front", callbackStr);
                                    } else if ("IDCardBack".equals(contentType)) {
                                        recIDCard("back", callbackStr);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }, intent, REQUEST_CODE_CAMERA);
    }

    private void recIDCard(String idCardSide, String filePath) {
        // The image is read from the saved file, direction detection is enabled, and quality is
        // set to 20 before the request is sent.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        OCR.getInstance(CIPApplication.sApp).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    //识别成功回调，身份证识别
                    LogUtil.getInstance().i("身份证识别成功=" + result.toString());
                    // A message is posted only when an ID number exists and the handler has not
                    // been cleared by onDestroy. This keeps the event off the OCR callback path.
                    if(!StringUtils.isEmpty(result.toString()) && result.getIdNumber() != null && mHandler != null){
                        String idNumStr = result.getIdNumber().getWords();
                        LogUtil.getInstance().i("身份证认证结果="+idNumStr);
                        Message msg = new Message();
                        msg.what = SUCCESS_CODE;
                        msg.obj = idNumStr;
                        mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // A recognition error replies {"error": ...} to the latest caller and also shows a
                // toast with the SDK message.
                if (mCallbackContext != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("error", "ocr识别失败，请重试");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallbackContext.success(obj.toString());
                }
                ToastUtil.show(activityInterface.getActivity(), "身份证识别失败，请拍摄正确的照片" + error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            // Pending messages are dropped, and the null handler stops recIDCard from posting
            // after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
