/*
 * Builds explicit intents that start the face recognition, face collection and video liveness
 * screens, each carrying the user id plus that screen's own extras. The OCR entry checks the
 * context type and starts nothing. Each start uses the given context directly and adds no new-task
 * flag, so callers should pass an Activity.
 */
package com.iflytek.detection.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.detection.activity.FaceCollectionActivity;
import com.iflytek.detection.activity.FaceRecognitionActivity;
import com.iflytek.detection.activity.VideoIdentifyActivity;
import com.iflytek.detection.iflytek.Constants;

/**
 * 各个跳转集中在这个类
 */
public class UniteRouting {

    /***
     * 跳转到人脸识别的activity
     * @param context
     * @param mUserId
     */
    public static void toFaceRecogActivity(Context context, String mUserId) {
        String type = "1";
        Intent intent = new Intent(context, FaceRecognitionActivity.class);
        // The motion list is space-separated action names, the same spellings as Constant.BLINK
        // and Constant.YAW.
        intent.putExtra("com.iflytek.liveness.motionSequence", "BLINK YAW");
        intent.putExtra("soundNotice", true);
        // With type fixed to "1" this test is false, so the screen always receives "type" = "1".
        if(type == "0"){
            intent.putExtra("type","0");
        }else {
            intent.putExtra("type","1");
        }
        intent.putExtra("userId",mUserId);
        // Tells the recognition screen which folder to use for its result output.
        intent.putExtra(FaceRecognitionActivity.EXTRA_RESULT_PATH, Constants.storageFolder);
        context.startActivity(intent);
    }

    /***
     * 跳转到人脸录入的activity
     * @param context
     * @param mUserId
     */
    public static void toFaceCollActivity(Context context, String mUserId,int mEnterType) {
        Intent intent = new Intent(context, FaceCollectionActivity.class);
        intent.putExtra("userId",mUserId);
        intent.putExtra("enterType",mEnterType);
        context.startActivity(intent);
    }

    /**
     * ocr文字识别入口，目前只检查是否传入了Activity的上下文
     *
     * @param ctx          上下文信息。需要为Activity的上下文
     */
    public static void toOcrActivity(Context ctx, String ak, String sk, int requestCode) {
        // A non-Activity context only gets a toast; an Activity context returns with no further
        // effect.
        if (!(ctx instanceof Activity)) {
            Toast.makeText(ctx, "请用activity的上下文进行启动", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 跳转到活体检测的activity
     * @param context
     * @param mVideoType
     * @param mUserId
     */
    public static void toVideoDetectActivity(Context context, int mVideoType, String mUserId) {
        Intent intent = new Intent(context, VideoIdentifyActivity.class);
        intent.putExtra("userId",mUserId);
        intent.putExtra("videoType",mVideoType);
        // 上一步由调用方以 startActivityForResult 打开时，这一步的结果转给调用方
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }

}
