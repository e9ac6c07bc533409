/*
 * One reusable dialog whose text and button meaning change per call. Each show method passes a
 * title, text, button label and pending action to showState. A button press dismisses the dialog
 * and dispatches that action to CommonDialogCallBack. action is the only state linking the last
 * shown state to the press.
 */
package com.iflytek.detection.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.detection.R;

/**
 * 人脸采集/识别流程共用的提示框：每种状态一个 show 方法，按钮把用户的选择交给 CommonDialogCallBack。
 */
public class MyCommonDialog extends Dialog implements View.OnClickListener {

    /** 提示框按钮的回调 */
    public interface CommonDialogCallBack {
        /** 识别成功后离开 */
        void goHome();

        /** 识别失败，重新识别 */
        void faceRecogFialed();

        /** 没有人脸模型，去录入 */
        void faceRecogNoface();

        /** 人脸录入成功，下一步 */
        void faceCollectionSuccess();
    }

    /**
     * Actions are chosen by showState and dispatched in onClick; ACTION_NONE goes with the
     * button-less state.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_GO_HOME = 1;
    private static final int ACTION_RETRY = 2;
    private static final int ACTION_NO_FACE = 3;
    private static final int ACTION_COLL_SUCCESS = 4;

    private final TextView titleTv;
    private final TextView contentTv;
    private final Button sureBtn;
    private CommonDialogCallBack callBack;
    /**
     * Reflects only the most recent show call, so switching state before a press changes which
     * callback fires.
     */
    private int action = ACTION_NONE;

    public MyCommonDialog(Context context) {
        super(context, R.style.dialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_face_common);
        // Touches outside never close the dialog; setCancelable in showState decides whether the
        // back key does.
        setCanceledOnTouchOutside(false);
        titleTv = (TextView) findViewById(R.id.dialog_face_title);
        contentTv = (TextView) findViewById(R.id.dialog_face_content);
        sureBtn = (Button) findViewById(R.id.dialog_face_sure);
        sureBtn.setOnClickListener(this);
    }

    public void setCallBack(CommonDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /** 人脸录入成功 */
    public void faceCollectionShow() {
        showState("录入成功", "您的人脸信息已录入", "下一步", ACTION_COLL_SUCCESS, true);
    }

    /** 人脸对比成功 */
    public void faceRecogSuccessShow() {
        showState("识别成功", "人脸对比通过", "完成", ACTION_GO_HOME, false);
    }

    /** 人脸对比失败 */
    public void faceRecogFailedShow() {
        showState("识别失败", "人脸对比未通过，请重新识别", "重新识别", ACTION_RETRY, true);
    }

    /** 没有可对比的人脸模型（或已删除），去录入 */
    public void faceNofaceShow(String title, String content) {
        showState(title, content, "去录入", ACTION_NO_FACE, true);
    }

    /** 动作检测的结果提示 */
    public void faceRecogDetectShow(boolean cancelable, String title, String content) {
        // Shares ACTION_RETRY with faceRecogFailedShow, so both retry paths end in
        // faceRecogFialed.
        showState(title, content, "重试", ACTION_RETRY, cancelable);
    }

    /** 正在对比，没有按钮 */
    public void faceRecogDetectIngShow() {
        // No button and not cancelable, so the dialog stays until another show call or a dismiss
        // replaces it.
        showState("正在识别", "请稍候...", null, ACTION_NONE, false);
    }

    private void showState(String title, String content, String button, int nextAction, boolean cancelable) {
        titleTv.setText(title);
        contentTv.setText(content);
        sureBtn.setVisibility(button == null ? View.GONE : View.VISIBLE);
        if (button != null) {
            sureBtn.setText(button);
        }
        action = nextAction;
        setCancelable(cancelable);
        // An open dialog is updated in place rather than shown again. For example,
        // faceRecogDetectIngShow followed by faceRecogFailedShow keeps one dialog, reveals the
        // retry button and makes it cancelable.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first leaves the callback free to show this dialog again, since showState
        // then sees it closed and calls show.
        dismiss();
        // Without a callback, the press only closes the dialog.
        if (callBack == null) {
            return;
        }
        switch (action) {
            case ACTION_GO_HOME:
                callBack.goHome();
                break;
            case ACTION_RETRY:
                callBack.faceRecogFialed();
                break;
            case ACTION_NO_FACE:
                callBack.faceRecogNoface();
                break;
            case ACTION_COLL_SUCCESS:
                callBack.faceCollectionSuccess();
                break;
            default:
                break;
        }
    }
}
