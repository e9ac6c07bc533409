/*
 * Base screen for photo pages that wraps each page in an inflated title bar, with left, center and
 * right slots and a content frame below them. onCreate sets the status bar color from
 * getStatuBgColor and registers the activity on the shared bus, and onDestroy unregisters it, so
 * the two calls stay paired for the activity's lifetime. initActionBar must run before
 * setAbContentView, addLeftView, addRightView3 or setTitleLayoutBackground, because those methods
 * use the views it looks up.
 */
package com.iflytek.cip.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.BasicBus;

/**
 * 图片界面的基类：自带标题栏（左、中、右三块，子类往里放自己的控件），页面内容放在标题栏下面；
 * 创建时注册到全局消息总线，销毁时注销。
 * 用法：子类在 setContentView 里先 initActionBar()，再 setAbContentView(布局)。
 */
public class CircleBaseActivity extends BaseActivity {

    public BasicBus mBasicBus = MessageBus.getBusInstance();

    protected LayoutInflater mInflater;

    /** 整个标题栏 */
    protected RelativeLayout titleLayout;

    /** 标题栏中间 */
    protected LinearLayout titleTextLayout;

    /** 标题文字颜色 */
    protected int text_color_id = R.color.white;

    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private FrameLayout mContentLayout;
    private View mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar; subclasses override getStatuBgColor to pick another color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(getStatuBgColor()));
        }
        mBasicBus.register(this);
    }

    /** 状态栏颜色（资源 id） */
    public int getStatuBgColor() {
        return R.color.photo_title_bg;
    }

    /** 建好标题栏 */
    public void initActionBar() {
        // Covers a call made before onCreate has set the inflater.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        // Inflated without a parent; the root is attached to the window later, by setAbContentView
        // through super.setContentView.
        mRoot = mInflater.inflate(R.layout.circle_action_bar, null);
        titleLayout = (RelativeLayout) mRoot.findViewById(R.id.ab_title);
        titleTextLayout = (LinearLayout) mRoot.findViewById(R.id.ab_center);
        mLeftLayout = (LinearLayout) mRoot.findViewById(R.id.ab_left);
        mRightLayout = (LinearLayout) mRoot.findViewById(R.id.ab_right);
        mContentLayout = (FrameLayout) mRoot.findViewById(R.id.ab_content);
    }

    /** 页面内容放到标题栏下面 */
    public void setAbContentView(int layoutResID) {
        // attachToRoot true puts the page layout straight into the content frame under the title
        // bar.
        mInflater.inflate(layoutResID, mContentLayout, true);
        super.setContentView(mRoot);
    }

    public void addLeftView(View view) {
        mLeftLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 右边的控件（完成按钮等） */
    public void addRightView3(View view) {
        mRightLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitleLayoutBackground(int colorId) {
        titleLayout.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate so the bus stops delivering events to this
        // activity.
        mBasicBus.unregister(this);
        super.onDestroy();
    }
}
