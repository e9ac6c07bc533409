/*
 * A popup window that shows one of three panels from a single shared layout, chosen by a type code
 * passed to the constructor. The window wraps its content, takes focus and is dismissed by touches
 * outside it. The constructor measures the content once, after choosing the panel. The two show
 * methods then use that cached size to place the window in screen coordinates next to an anchor
 * view.
 */
package com.iflytek.detection.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iflytek.detection.R;

/**
 * 定制炫酷的引导pop
 */
public class NoticePop extends PopupWindow {
    /**
     * Type codes accepted by the constructor; any other value changes no panel visibility, so the
     * layout's own defaults stay in effect.
     */
    public static final int VIDEO_VOICE_POP_TYPE = 0;
    // video_icon type
    public static final int VIDEO_ICON_POP_TYPE = 1;
    // 抓拍失败
    public static final int FACE_COLL_ERROR = 2;

    /**
     * Filled once at the end of the constructor and only read by the show methods to offset the
     * window.
     */
    private int popupWidth, popupHeight;
    private LinearLayout videoIconPopParent;
    private RelativeLayout videoVoicePopParent;
    private final LinearLayout videoFaceErrorPopParent;

    @SuppressLint("InflateParams")
    public NoticePop(Context context, int type) {
        super(context);
        View view = View.inflate(context, R.layout.common_pop_layout, null);
        // 设置popupWindow显示的视图
        setContentView(view);
        // 设置宽和高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popupWindow获取焦点，默认false
        setFocusable(true);
        // 设置点击popupWindow外屏幕其他地方消失
        setOutsideTouchable(true);
        update();


        // Fully transparent, so only the visible panel's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置背景
        setBackgroundDrawable(dw);

        videoIconPopParent = (LinearLayout) view.findViewById(R.id.video_icon_pop_parent);
        videoVoicePopParent = (RelativeLayout) view.findViewById(R.id.video_voice_pop_parent);
        videoFaceErrorPopParent = (LinearLayout) view.findViewById(R.id.video_face_error_parent);

        if (VIDEO_ICON_POP_TYPE == type) {
            videoIconPopParent.setVisibility(View.VISIBLE);
            videoVoicePopParent.setVisibility(View.GONE);
            videoFaceErrorPopParent.setVisibility(View.GONE);
        } else if (type == VIDEO_VOICE_POP_TYPE) {
            videoIconPopParent.setVisibility(View.GONE);
            videoFaceErrorPopParent.setVisibility(View.GONE);
            videoVoicePopParent.setVisibility(View.VISIBLE);
        } else if (FACE_COLL_ERROR == type) {
            videoIconPopParent.setVisibility(View.GONE);
            videoFaceErrorPopParent.setVisibility(View.VISIBLE);
            videoVoicePopParent.setVisibility(View.GONE);
        }


        // Measuring after visibility is set means GONE panels take no space, so the cached size
        // matches the chosen panel only; UNSPECIFIED lets the content take its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
    }

    public void showUp(View anchor) {
        // 获取锚点view的在屏幕上的左上角坐标位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the popup horizontally over the anchor with its bottom edge on the anchor's top,
        // e.g. anchor at (200, 500), width 100, popup 60x40 gives x = 200+50-30 = 220, y = 500-40
        // = 460.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    public void showLeft(View anchor) {
        // 获取锚点view的在屏幕上的左上角坐标位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup to the left, top-aligned with the anchor: x subtracts the anchor's full
        // width, half the popup width and a fixed 100 px, e.g. anchor x 400, width 80, popup width
        // 60 gives 400-80-30-100 = 190.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - anchor.getWidth() - popupWidth / 2 - 100, location[1]);
    }
}
