/*
 * Fixes the setup order for detection screens. onCreate removes the title, keeps the screen on and
 * sets the layout from getView. It then stores getPersenter's result and calls initView,
 * initViewAction and initData in turn.
 */
package com.iflytek.detection.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 人脸/视频检测界面的基类：加载布局，创建 Presenter，再依次初始化控件、控件事件和数据。
 */
public abstract class DetectionBaseActivity extends FragmentActivity implements View.OnClickListener {
    protected BasePersenter mBasePersenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 相机界面保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getView());
        // The presenter exists before the init hooks run, and initData runs last so the views are
        // already bound.
        mBasePersenter = getPersenter();
        initView();
        initViewAction();
        initData();
    }

    /** 布局id */
    protected abstract int getView();

    protected abstract void initView();

    protected abstract void initViewAction();

    protected abstract void initData();

    /** 界面的 Presenter，没有时返回 null */
    protected abstract BasePersenter getPersenter();
}
