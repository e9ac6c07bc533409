/*
 * Wrapper around a Dialog that shows an animated loading image and a line of text. Each
 * constructor builds the same non-cancelable dialog and differs only in how it handles the back
 * key. The first calls an optional callback and then closes, the second closes and finishes a
 * given activity, and the third just closes. show and dismiss act only when the stored context is
 * an Activity that is not finishing, so with any other context the dialog never appears.
 */
package com.iflytek.cip.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;

public class LoadingDialog {
    private Context mContext;
    private Dialog dialog;
    /**
     * Callback used by the first constructor's back handler. If it is null, back does nothing
     * there.
     */
    private cancelDialogByBack cancelByBack;
    /**
     * Read by the back handlers of the first and third constructors. It is set through
     * setCancelable, not setCanCancelable.
     */
    private boolean canCancelable = true;   //按返回键时是否可以关闭dialog
    private TextView textView;

    public LoadingDialog(Context context, String content) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        // Dialog-level cancel is off, so the back key does not close the dialog by itself; only
        // the key listener below does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        //加载动画
        ImageView background = (ImageView) view.findViewById(R.id.loading_img);
        background.setBackgroundResource(R.drawable.anim_loading);
        // The cast requires anim_loading to be an animation-list drawable. The animation is
        // started before the dialog is shown.
        AnimationDrawable animDraw = (AnimationDrawable) background.getBackground();
        animDraw.start();

        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        textView.setText(content);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Checks ACTION_DOWN so that one back press runs the callback once. It needs both
                // canCancelable and a callback; with no callback set, back leaves the dialog open.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (canCancelable && cancelByBack != null) {
                            cancelByBack.onClickBack();
                            dismiss();
                        }
                    }
                }

                // Returning false lets the dialog keep handling the key, but because it is not
                // cancelable that handling does not close it.
                return false;
            }
        });
    }

    public LoadingDialog(final Context context, String content, final Activity activity) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        //加载动画
        ImageView background = (ImageView) view.findViewById(R.id.loading_img);
        background.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw = (AnimationDrawable) background.getBackground();
        animDraw.start();

        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        textView.setText(content);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // There is no action check and no canCancelable check, so each back key event the
                // dialog receives dismisses it and finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //按物理 back 键，直接销毁当前页面
                    dismiss();
                    activity.finish();
                }
                return false;
            }
        });
    }

    public LoadingDialog(final Context context, String content, final String actFlag) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        //加载动画
        ImageView background = (ImageView) view.findViewById(R.id.loading_img);
        background.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw = (AnimationDrawable) background.getBackground();
        animDraw.start();

        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        textView.setText(content);
        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Same as the first handler but needs no callback: when canCancelable is
                        // true, a back press just closes the dialog.
                        if (canCancelable) {
                            dismiss();
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Only changes whether an outside touch closes the dialog. Passing true also makes the Dialog
     * itself cancelable, so the framework then lets back close it as well; canCancelable is not
     * touched.
     */
    public void setCanCancelable(boolean iscanCancel) {
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(iscanCancel);

    }


    /**
     * 显示
     */
    public void show() {

        //isFinishing -> true activity对象finish了，或者destroy了，已经走完了回收过程
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && dialog != null) {
            // With any other context, or an activity that is finishing, nothing is shown and
            // isShow stays false.
            dialog.show();
        }

    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Skips the call when the dialog is not showing, so a second call does nothing; the back
        // handlers go through this path.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public void dismiss2() {
        // Unlike dismiss, this skips the context and showing checks and calls the dialog directly.
        dialog.dismiss();

    }

    /**
     * 设置文本
     */
    public LoadingDialog setText(String content) {
        // Blank text leaves the current text in place. The method returns this so calls can be
        // chained.
        if (StringUtils.isNotBlank(content)) {
            textView.setText(content);
        }
        return this;
    }

    /**
     * 是否正在显示
     */
    public boolean isShow() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 设置消失监听器
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * 设置按返回键时是否能取消
     */
    public void setCancelable(boolean cancelable) {
        canCancelable = cancelable;
    }

    /**
     * 按返回键关闭时的回调
     */
    public interface cancelDialogByBack {
        public void onClickBack();
    }

    public void setClickBack(cancelDialogByBack clickBack) {
        cancelByBack = clickBack;

    }
}
