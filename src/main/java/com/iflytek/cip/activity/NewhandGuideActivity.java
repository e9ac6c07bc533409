/*
 * Shows an overlay guide that fans five icons out from a cancel button, but only when the intent
 * extra "flag" is 5. For any other value the stub is never inflated and nothing is set up.
 * onCreate first sizes the fan radius from the screen width, then inflates the stub, and must call
 * assgetinit before showSectorMenu and showcontrol, because both use the ImageView fields and list
 * that assgetinit fills. onClick matches the clicked view against those icons to open a screen and
 * close the guide, and the back key stores two preference flags for logged-in users.
 */
package com.iflytek.cip.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.BaseActivity;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.PFUtils;

import java.util.ArrayList;
import java.util.List;

public class NewhandGuideActivity extends BaseActivity{
    private ViewStub stub1, stub2, stub3, stub4, stub5, stub6;
    private ImageView iv_about, iv_share, iv_aivoice, iv_scan, iv_feedback, iv_cancel;
    /**
     * Filled in fan order (about, share, aivoice, scan, feedback); the cancel icon is kept out so
     * it does not move.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private final int NEWHANDEL_FLAG_ONE = 0;
    private final int NEWHANDEL_FLAG_TWO = 1;
    private final int NEWHANDEL_FLAG_THREE = 2;
    private final int NEWHANDEL_FLAG_FIVE = 4;
    private final int NEWHANDEL_FLAG_SIX = 5;
    /**
     * Scratch angle in degrees, overwritten for each icon inside showSectorMenu.
     */
    private int angle = 0;

    /**
     * Fan radius in pixels; getMetrics sets it before showSectorMenu reads it.
     */
    private int radius = 0;
    private static final int REQUEST_SCAN_CODE = 1009;
    private CIPApplication application;
    private String telephone;
    private int closeangle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these flags let the layout extend over the whole screen, including the system
        // bar areas.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.newhandguide);
        application = (CIPApplication) getApplicationContext();
        Intent intent = getIntent();
        DisplayMetrics dm = new DisplayMetrics();
        getMetrics(dm);
        // The default 11 falls into the default branch, so a missing extra leaves the guide empty.
        int flag = intent.getIntExtra("flag", 11);
        switch (flag) {
            case 5:
                stub5 = (ViewStub) findViewById(R.id.vsguide);
                stub5.setVisibility(View.VISIBLE);
                assgetinit();
                showSectorMenu();
                showcontrol();
                break;
            default:
                break;
        }
    }

    /**
     * Maps screen width to radius: for example 480 gives 200, 720 gives 300, 1080 gives 400 and
     * 1440 gives 500. Any width above 1440 gives 600, because the last two branches set the same
     * value.
     */
    private void getMetrics(DisplayMetrics dm) {
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 获取分辨率宽度
        if (width <= 480) {
            radius = 200;
        } else if (width > 480 && width <= 720) {
            radius = 300;
        } else if (width > 720 && width <= 1080) {
            radius = 400;
        } else if (width > 1080 && width <= 1440) {
            radius = 500;
        } else if (width > 1440 && width < 2160) {
            radius = 600;
        } else {
            radius = 600;
        }
    }

    /**
     * Relies on the icon fields set by assgetinit, so it only works on the flag 5 path. Every
     * branch except the final about branch ends with finish(), and that one finishes too.
     */
    public void onClick(View view) {
        if (view.getId() == iv_cancel.getId()) {
            // The rotation starts, but finish() follows at once without waiting for the 500 ms
            // animation.
            ObjectAnimator oa = ObjectAnimator.ofFloat(iv_cancel, "rotation", 45f, 0f);
            oa.setDuration(500);
            oa.start();
            finish();
        } else if (view.getId() == iv_feedback.getId()) {
            Intent intent = new Intent(NewhandGuideActivity.this, SettingActivity.class);
            startActivity(intent);
            finish();
        } else
        if (view.getId() == iv_scan.getId()) {
            // RESULT_OK is set whether or not a network is available; the network check only
            // decides whether to toast before closing.
            setResult(RESULT_OK);
            if (NetUtil.isNetworkAvailable(NewhandGuideActivity.this)) {
            } else {
                BaseToast.DefaultToast(NewhandGuideActivity.this, "网络未连接,请先连接网络!", 2000);
            }
            finish();


        } else if (view.getId() == iv_aivoice.getId()) {
            Intent intelligent = new Intent(NewhandGuideActivity.this, IntelligentSpeechActivity.class);
            startActivity(intelligent);
            finish();
        } else if (view.getId() == iv_share.getId()) {
            Intent intelligent = new Intent(NewhandGuideActivity.this, HelpFeedbackActivity.class);
            startActivity(intelligent);
            finish();
        } else if (view.getId() == iv_about.getId()) {
            Intent intent = new Intent(NewhandGuideActivity.this, AboutForH5Activity.class);
            intent.putExtra("linkUrl", "about-us.html");
            intent.putExtra("title", "关于智慧沧州");
            startActivity(intent);
            finish();

        }
    }

    /**
     * Spreads the icons over 120 degrees starting at 30: with five icons the divider is 120/4 =
     * 30, giving 30, 60, 90, 120 and 150 degrees. With radius 400, i = 0 moves the icon to x ≈
     * 346, y = -200, and i = 2 moves it to x ≈ 0, y = -400. y is negated so the icons go up the
     * screen. The list needs at least two icons, or the divider divides by zero.
     */
    private void showSectorMenu() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_cancel, "rotation", 30f, 90f);
        oa.setDuration(500);
        oa.start();
        for (int i = 0; i < imageViews.size(); i++) {
            PointF point = new PointF();
            int divider = 120 / (imageViews.size() - 1);
            if (i == 0) {
                angle = 30;
            } else {
                angle = 0;
                angle = divider * i + 30;
            }
            point.x = (float) Math.cos(angle * (Math.PI / 180)) * radius;
            point.y = (float) -Math.sin(angle * (Math.PI / 180)) * radius;
            ObjectAnimator objectAnimatorx = ObjectAnimator.ofFloat(imageViews.get(i), "translationX", 0f, point.x);
            ObjectAnimator objectAnimatory = ObjectAnimator.ofFloat(imageViews.get(i), "translationY", 0f, point.y);
            // Both alpha animators run the same 0, 0.5, 0, 0.5, 1 flicker alongside the 500 ms
            // move.
            ObjectAnimator alphaanimx = ObjectAnimator.ofFloat(imageViews.get(i), "alpha", 0f, 0.5f, 0f, 0.5f, 1f);
            ObjectAnimator alphaanimy = ObjectAnimator.ofFloat(imageViews.get(i), "alpha", 0f, 0.5f, 0f, 0.5f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.play(objectAnimatorx).with(objectAnimatory).with(alphaanimx).with(alphaanimy);
            set.start();
        }
    }

    /**
     * Only the five fan icons are made visible; the cancel icon keeps its layout visibility.
     */
    private void showcontrol() {
        iv_about.setVisibility(View.VISIBLE);
        iv_feedback.setVisibility(View.VISIBLE);
        iv_scan.setVisibility(View.VISIBLE);
        iv_aivoice.setVisibility(View.VISIBLE);
        iv_share.setVisibility(View.VISIBLE);
    }

    private void assgetinit() {
        iv_about = (ImageView) findViewById(R.id.iv_aboutus);
        imageViews.add(iv_about);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        imageViews.add(iv_share);
        iv_aivoice = (ImageView) findViewById(R.id.iv_aivoice);
        imageViews.add(iv_aivoice);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        imageViews.add(iv_scan);
        iv_feedback = (ImageView) findViewById(R.id.iv_feedback);
        imageViews.add(iv_feedback);
        iv_cancel = (ImageView) findViewById(R.id.cancels);
    }

    @Override
    public void onBackPressed() {
        // The two flags are written only for a logged-in user; the guide closes either way.
        if (application.isLogin()) {
            PFUtils.putBooleanValue(NewhandGuideActivity.this, "isshowback", true);
            PFUtils.putBooleanValue(NewhandGuideActivity.this, "appshowpop", true);
        }
        finish();
    }
}
