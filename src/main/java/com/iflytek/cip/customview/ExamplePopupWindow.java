/*
 * Full-screen sample-image popup that shows either two images or one. Both constructors inflate
 * the same layout and set each image as a view background. The popup closes on any finger lift
 * that reaches the content root, or on a click on the knowBtn view, which is routed through
 * onClick.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 示例图片弹框
 */
public class ExamplePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Content root shared by both constructors; it is also the target of the dismiss-on-touch
     * listener.
     */
    private View view;
    private ImageView imageOne, imageTwo;
    private TextView knowTxt;

    //双面
    public ExamplePopupWindow(final Context context, int imageOneId, int imageTwoId) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.example_item_popup, null);
        imageOne = (ImageView) view.findViewById(R.id.imageOne);
        // The id is applied as a background, so the drawable is stretched to the ImageView bounds
        // rather than scaled like a source image.
        imageOne.setBackgroundResource(imageOneId);
        imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        imageTwo.setBackgroundResource(imageTwoId);
        knowTxt = (TextView) view.findViewById(R.id.knowBtn);
        // Clicks on knowBtn go to onClick below, which dismisses the popup by view id.
        knowTxt.setOnClickListener(this);
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(drawable);
        //抬起手指时销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            // Every event returns true, so the root consumes each gesture that reaches it, and a
            // lift there closes the popup.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //销毁弹出框
                    ExamplePopupWindow.this.dismiss();
                }
                return true;
            }
        });
    }

    //单面
    public ExamplePopupWindow(final Context context, int imageOneId) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.example_item_popup, null);
        imageOne = (ImageView) view.findViewById(R.id.imageOne);
        imageOne.setBackgroundResource(imageOneId);
        imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        // The single-image form hides the second view with GONE so it takes no space, and never
        // sets its image.
        imageTwo.setVisibility(View.GONE);
        knowTxt = (TextView) view.findViewById(R.id.knowBtn);
        knowTxt.setOnClickListener(this);
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 抬起手指时销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 销毁弹出框
                    ExamplePopupWindow.this.dismiss();
                }
                return true;
            }
        });

    }


    @Override
    public void onClick(View view) {
        // The shown constructors register only knowBtn with this listener, so the default branch
        // is only a fallback.
        switch (view.getId()) {
            case R.id.knowBtn:
                dismiss();
                break;

            default:
                break;
        }
    }
}
