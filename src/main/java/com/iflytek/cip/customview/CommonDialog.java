/*
 * Non-cancelable confirm/cancel dialog whose views are looked up in onCreate from a layout the
 * caller chooses. Show the dialog first, then use getLeftBtn, getRightBtn, setSingleBtn and
 * setTitleAndContent, because those views stay null until onCreate has run.
 */
package com.iflytek.cip.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 公共dialog提示
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Without a layout id, the dialog uses R.layout.dialog_custom.
     */
    Context context;
    /**
     * Layout inflated in onCreate. It must contain confirm_btn, cancel_btn, content, titleTxt and
     * mLineImg, because both buttons get their text color set there.
     */
    int layoutRes;

    private Button confirmBtn, cancelBtn;
    private TextView contentTxt;
    private TextView titleTxt;

    private LinearLayout mLineImg;

    public CommonDialog(Context context) {
        super(context);
        this.context = context;
        layoutRes = R.layout.dialog_custom;
    }

    public CommonDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
    }


    public CommonDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        // The back key cannot cancel the dialog, so it closes only through code such as dismiss.
        setCancelable(false);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        mLineImg = (LinearLayout) findViewById(R.id.mLineImg);
        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);

    }


    /**
     * 设置按钮一个是隐藏，设置样式
     */
    public void setSingleBtn() {
        // Hides the cancel button and the mLineImg container, and gives confirm a single-button
        // background; call this only after onCreate has run.
        cancelBtn.setVisibility(View.GONE);
        mLineImg.setVisibility(View.GONE);
        confirmBtn.setBackgroundResource(R.drawable.dialog_btn_bg_select);
    }

    public Button getLeftBtn() {
        return cancelBtn;
    }

    public Button getRightBtn() {
        return confirmBtn;
    }

    public void setTitleAndContent(String title, String content) {
        contentTxt.setText(content);
        titleTxt.setText(title);
    }

    @Override
    public void onClick(View view) {
        // Both known ids just dismiss the dialog, and any other id is ignored.
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.confirm_btn:
                dismiss();
                break;

            default:
                break;
        }
    }
}
