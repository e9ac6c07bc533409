/*
 * Hosts four tab fragments (home, service, discover, mine) in one container and switches between
 * them by hiding every fragment except the chosen one, while keeping the bottom bar's icons and
 * text colours in step. A tab can be chosen by a bar click, by a "type" extra on the launch or new
 * intent, or by a MainTabChangeEvent posted on the greenrobot EventBus. An Otto bus delivers the
 * update flag, which decides what the back key does, and the version data that starts the download
 * service. The static isForeground flag links onResume and onStop, so location starts when the
 * whole app returns to the foreground and stops when it leaves.
 */
package com.iflytek.cip.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.MainTabChangeEvent;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.fragment.DiscoverFragment;
import com.iflytek.cip.fragment.HomeFragment;
import com.iflytek.cip.fragment.MineFragment;
import com.iflytek.cip.fragment.ServiceFragment;
import com.iflytek.cip.plugins.CIPRoutePlugin;
import com.iflytek.cip.service.DownLoadService;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.RootManager;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.pushclient.PushManager;
import com.iflytek.sunflower.FlowerCollector;
import com.squareup.otto.BasicBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自定义的导航栏的Activity
 *
 */
public class HomeActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Replays a stored web route when request 100 returns RESULT_OK, using the url, appInfo, type
     * and webView fields, so callers must fill those public fields before they start the activity
     * for a result. Request code 2 always goes to the home fragment, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(activityInterface!=null){
            activityInterface.getActivity();
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                RootManager.routeUrl(cipRoutePlugin,activityInterface,url,appInfo,type,webView);
            }
        }
        if(requestCode==2){
            mHomeFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    private CIPApplication application;
    /**
     * Static, so it is shared by every instance of this activity. onResume sets it, and onStop
     * clears it only when no process of this package is at foreground importance.
     */
    public static boolean isForeground = false;
    public ActivityInterface activityInterface;
    public IFlyWebView webView;
    public CIPRoutePlugin cipRoutePlugin;
    public String url;
    public String type;
    public AppInfo appInfo;
    /**
     * These timestamps record when the app went to the background and when it came back. Here they
     * are only written and logged.
     */
    private static long firstTime;
    private static long secondTime;
    private VolleyUtil mVolleyUtil;
    private FrameLayout contentView;
    /**
     * Holds the tab currently shown and starts as the home fragment. loadFragment updates it;
     * loadFragmentBug does not.
     */
    private Fragment fragment;
    private HomeFragment mHomeFragment;
    private ServiceFragment mServiceFragment;
    private MineFragment mMineFragment;
    private DiscoverFragment mDiscoverFragment;
    private Intent intentService;
    private RelativeLayout homeView;
    private RelativeLayout serviceView;
    private RelativeLayout discoverView;
    private RelativeLayout mineView;
    // 4个按钮图片
    private ImageView homeImg;
    private ImageView serviceImg;
    private ImageView discoverImg;
    private ImageView mineImg;
    // 4个文字
    private TextView homeTxt;
    private TextView typeTxt;
    private TextView discoverTxt;
    private TextView mineTxt;
    /**
     * Handler
     */
    private Handler handler;
    /*** 退出程序  */
    private boolean isExit = false;
    // 各功能消息管理者
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    //判断是否有更新
    private boolean showUpdateDialog=false;
    private ImageView newStatus;

    /**
     * 装4个fragment的list
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The handler sends its messages to handleMessage. It must exist before VolleyUtil
        // receives it and before exit() posts the delayed message.
        handler = new Handler(this);
        application = (CIPApplication) this.getApplication();
        // 初始化Volley
        mVolleyUtil = new VolleyUtil(getApplicationContext(), handler);
        mBasicBus.register(this);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated registration from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView();
        initFragment();
        // A "mine" extra opens the mine tab through the state-loss-tolerant commit. Any other
        // value shows whatever initFragment stored in fragment, which is home.
        String type = getIntent().getStringExtra("type");
        if (StringUtils.isNotBlank(type)&&"mine".equals(type)){
            jumpMineFragment();
        }else{
            loadFragment(fragment);
        }
        CommUtil.getIsNetwork(HomeActivity.this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 主界面装fragment的父容器
        contentView = (FrameLayout) findViewById(R.id.home_content);
        // 4个tab父控件
        homeView = (RelativeLayout) findViewById(R.id.home_menu_home);
        homeView.setOnClickListener(this);
        serviceView = (RelativeLayout) findViewById(R.id.home_menu_service);
        serviceView.setOnClickListener(this);
        discoverView = (RelativeLayout) findViewById(R.id.home_menu_discover);
        discoverView.setOnClickListener(this);
        mineView = (RelativeLayout) findViewById(R.id.home_menu_mine);
        mineView.setOnClickListener(this);
        // 4个tab图标
        homeImg = (ImageView) findViewById(R.id.home_menu_home_icon);
        serviceImg = (ImageView) findViewById(R.id.home_menu_service_icon);
        discoverImg = (ImageView) findViewById(R.id.home_menu_discover_icon);
        mineImg = (ImageView) findViewById(R.id.home_menu_mine_icon);
        // 4个tab文字
        homeTxt = (TextView) findViewById(R.id.home_menu_home_txt);
        typeTxt = (TextView) findViewById(R.id.home_menu_type_txt);
        discoverTxt = (TextView) findViewById(R.id.home_menu_discover_txt);
        mineTxt = (TextView) findViewById(R.id.home_menu_mine_txt);
        newStatus = (ImageView) findViewById(R.id.iv_new_status);
    }

    /**
     * 初始化fragment，实例化4个fragment，首页，服务，发现和我的
     */
    private void initFragment() {
        // 1、获得管理者
        // 2、开启事务
        // 3、Fragment Add
        // 4、提交事务
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // 首页fragment
        mHomeFragment = (HomeFragment) fm.findFragmentByTag("home");
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            ft.add(R.id.home_content, mHomeFragment, "home");
        }
        fragment = mHomeFragment;
        mFragmentList.add(mHomeFragment);
        // 服务fragment
        mServiceFragment = (ServiceFragment) fm.findFragmentByTag("type");
        if (mServiceFragment == null) {
            mServiceFragment = new ServiceFragment();
            ft.add(R.id.home_content, mServiceFragment, "type");
        }
        mFragmentList.add(mServiceFragment);
        // The service, discover and mine fragments start with isRepeat false. changeService,
        // changeDiscover and changeMine reset it the same way later.
        mServiceFragment.isRepeat = false;
        // 发现fragment
        mDiscoverFragment = (DiscoverFragment) fm.findFragmentByTag("recommend");
        if (mDiscoverFragment == null) {
            mDiscoverFragment = new DiscoverFragment();
            ft.add(R.id.home_content, mDiscoverFragment, "recommend");
        }
        mFragmentList.add(mDiscoverFragment);
        mDiscoverFragment.isRepeat = false;
        // 我的fragment
        mMineFragment = (MineFragment) fm.findFragmentByTag("mine");
        if (mMineFragment == null) {
            mMineFragment = new MineFragment();
            ft.add(R.id.home_content, mMineFragment, "mine");
        }
        mMineFragment.isRepeat = false;
        mFragmentList.add(mMineFragment);

        // This transaction is queued before the one loadFragment builds in onCreate, so the
        // fragments are added before they are shown or hidden.
        ft.commit();

    }

    /**
     * fragment显示方式，隐藏+显示
     * 该方法是用来加载fragment的，
     * 当我在加载fragment的时候，我要确定在加载fragment的时候的状态
     *
     * 对于当前的fragment来说是显示的，而其他fragment来说都是隐藏的，同一时间显示一个fragment，而隐藏所有的fragment
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadFragment(final Fragment fragment) {
        // Builds one transaction that shows the target and hides every other listed fragment. For
        // example, passing mDiscoverFragment shows discover and hides home, service and mine. It
        // uses commit(), which the support library rejects after the state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        for (Fragment fg : mFragmentList) {
            if (fg == fragment) {
                transaction.show(fragment);
                this.fragment = fragment;
            } else {
                transaction.hide(fg);
            }
        }
        transaction.commit();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadFragmentBug(final Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        for (Fragment fg : mFragmentList) {
            if (fg == fragment) {
                transaction.show(fragment);
            } else {
                transaction.hide(fg);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Every branch first greys all four tabs through changeState, then colours the tapped tab
        // and shows its fragment. The service branch also sets isShow. changeTabByIndex reuses
        // this method by passing the bar views.
        switch (view.getId()) {
            case R.id.home_menu_home:
                // 1、变绿色
                // 2、变文字
                // 3、fragment加载过来
                changeState();
                homeImg.setBackgroundResource(R.drawable.sq_home);
                homeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
                loadFragment(mHomeFragment);
                break;
            case R.id.home_menu_service:
                changeState();
                serviceImg.setBackgroundResource(R.drawable.sq_service);
                typeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
                mServiceFragment.isShow = true;
                loadFragment(mServiceFragment);
                break;
            case R.id.home_menu_discover:
                changeState();
                discoverImg.setBackgroundResource(R.drawable.sq_near);
                discoverTxt.setTextColor(getResources().getColor(R.color.home_green_text));
                loadFragment(mDiscoverFragment);
                break;
            case R.id.home_menu_mine:
                changeState();
                mineImg.setBackgroundResource(R.drawable.sq_mine);
                mineTxt.setTextColor(getResources().getColor(R.color.home_green_text));
                loadFragment(mMineFragment);
                break;
        }
    }

    /**
     * 外部控制newStatus的状态
     */
    public void setNewStatus(boolean isShow) {
        // GONE, rather than INVISIBLE, removes the badge from the layout entirely.
        if (isShow) {
            newStatus.setVisibility(View.VISIBLE);
        } else {
            newStatus.setVisibility(View.GONE);
        }
    }

    /**
     * * 改变按钮以及文字颜色
     */
    private void changeState() {
        // Resets all four tabs to grey icons and black text. Every caller then colours the tab it
        // selects.
        homeImg.setBackgroundResource(R.drawable.sq_home_gray);
        homeTxt.setTextColor(getResources().getColor(R.color.comm_black));
        serviceImg.setBackgroundResource(R.drawable.sq_service_gray);
        typeTxt.setTextColor(getResources().getColor(R.color.comm_black));
        discoverImg.setBackgroundResource(R.drawable.sq_near_gray);
        discoverTxt.setTextColor(getResources().getColor(R.color.comm_black));
        mineImg.setBackgroundResource(R.drawable.sq_mine_gray);
        mineTxt.setTextColor(getResources().getColor(R.color.comm_black));
    }

    /**
     * 退出应用
     */
    private void exit() {

        LogUtil.getInstance().i("退出应用");
        // The first press sets isExit, shows a toast and schedules message 8193 for 2000 ms later
        // to clear the flag. A press before then stops push work and location and finishes. For
        // example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the
        // toast again.
        if (!isExit) {
            isExit = true;
            BaseToast.showToastNotRepeat(this, "再按一次退出程序", 2000);
            Message message = new Message();
            message.what = 8193;
            handler.sendMessageDelayed(message, 2000);
        } else {
            PushManager.stopWork(this);
            // 停止定位
            application.mLocClient.stop();
            finish();
        }
    }


    @Subscribe
    public void changeTabByIndex(MainTabChangeEvent mainTabChangeEvent){
        LogUtil.getInstance().i("接收到tab切换的通知Index="+mainTabChangeEvent.getTabIndex());
        // Maps "1" to "4" to the home, service, discover and mine bar views. Any other index, or a
        // view that is still null, does nothing.
        String index = mainTabChangeEvent.getTabIndex();
        View view = null;
        if("2".equals(index)){
            if(serviceView!=null){
                view = serviceView;
            }
        }else if("3".equals(index)){
            if(discoverView!=null){
                view = discoverView;
            }
        }else if("4".equals(index)){
            if(mineView!=null){
                view = mineView;
            }
        }else if("1".equals(index)){
            if(homeView!=null){
                view = homeView;
            }
        }

        if(view!=null){
            // The anonymous Runnable can only capture a variable that is effectively final, and
            // view is reassigned, so it is copied here first.
            View finalView = view;
            // The subscriber uses EventBus's default thread mode, so it may run on the posting
            // thread. The click is therefore replayed on the UI thread, where view and fragment
            // calls belong.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onClick(finalView);
                }
            });
        }
    }

    /**
     * 按下返回键,退出程序;
     *
     * @param keyCode 进行监听的键代码
     * @param event   KeyEvent:描述了Android按键事件.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so only the update-dialog post or the exit
        // sequence handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            //判断更新的弹出框是否已经show，如果是关闭这个
            if(showUpdateDialog){
                mBasicBus.post("showDialog");
            }else{
                exit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only 8193, the code exit() schedules, is handled. It ends the 2000 ms window for a
            // second back press.
            case 8193:
                isExit = false;
                break;
        }

        return false;
    }

    // 用来获取是否有版本更新
    @com.squareup.otto.Subscribe
    public void excuteAction(Boolean vo) {
        // Receives the Otto Boolean that says whether an update dialog is open. onKeyDown reads
        // it.
        showUpdateDialog=vo;
    }

    /**
     * 传递下去的urlVO去做更新，接口返回的那个VO
     *
     * @param vo
     */
    @com.squareup.otto.Subscribe
    public void excuteAction(VersionVo vo) {
        // The intent is kept in a field so that onDestroy can stop the service. The area code is
        // read from the home fragment when the event arrives.
        intentService = new Intent(this, DownLoadService.class);
        intentService.putExtra("downLoadUrl", vo.getDownloadUrl());
        intentService.putExtra("areaCode", mHomeFragment.areaCode);
        intentService.putExtra("upkVersion", vo.getUpkVersion());
        startService(intentService);

    }

    // 跳转类型界面
    public void jumpServiceFragment() {
        // Does the same UI work as the service branch of onClick, but commits through
        // loadFragmentBug.
        changeState();
        serviceImg.setBackgroundResource(R.drawable.sq_service);
        typeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
        mServiceFragment.isShow = true;
        loadFragmentBug(mServiceFragment);
    }

    public void jumpMineFragment() {
        changeState();
        mineImg.setBackgroundResource(R.drawable.sq_mine);
        mineTxt.setTextColor(getResources().getColor(R.color.home_green_text));
        loadFragmentBug(mMineFragment);
    }

    // 禁网情况下，通知首页
    public void jumpHomeFragment() {
        // Only notifies the home fragment; the tab does not change.
        mHomeFragment.noNetChange();
    }

    public void changeService() {
        // The null checks cover calls made before initFragment has assigned the fragments.
        if (mServiceFragment != null) {
            mServiceFragment.isRepeat = false;
        }
    }

    public void changeMine() {
        if (mMineFragment != null) {
            mMineFragment.isRepeat = false;
        }
    }

    public void changeDiscover() {
        if (mDiscoverFragment != null) {
            mDiscoverFragment.isRepeat = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both buses and stops the download service only if
        // excuteAction(VersionVo) started it.
        super.onDestroy();
        mBasicBus.unregister(this);
        if (intentService != null) {
            stopService(intentService);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String type = intent.getStringExtra("type");
        // "mine" opens the mine tab and "home" restores the home tab with commit(). Any other
        // value leaves the current tab as it is.
        if (StringUtils.isNotBlank(type)&&"mine".equals(type)){
            jumpMineFragment();
        }else if("home".equals(type)){
            fragment=mHomeFragment;
            changeState();
            homeImg.setBackgroundResource(R.drawable.sq_home);
            homeTxt.setTextColor(getResources().getColor(R.color.home_green_text));
            loadFragment(fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(getApplicationContext());
        // Because the flag is static and only onStop clears it, location is set up on first launch
        // and on each return from the background. It is not set up when coming back from another
        // activity of this app.
        if (!this.isForeground) {
            secondTime = System.currentTimeMillis();
            LogUtil.getInstance().i("secondTime首页进入前台的当前时间===>" + secondTime);
            this.isForeground = true;
            LogUtil.getInstance().i("进入首页，初始化地图定位");
            if (application != null) {
                application.initBdLocation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.getInstance().i("进入后台onstop");
        // Moving to another activity of this app keeps the process in the foreground, so location
        // only stops when the app as a whole leaves the foreground.
        if (!this.isAppOnForeground()) {
            isForeground = false;
            firstTime = System.currentTimeMillis();
            // 停止定位
            application.mLocClient.stop();
            LogUtil.getInstance().i("应用进入后台");
        }
    }

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A process counts only if its name equals the package name and its importance is
        // IMPORTANCE_FOREGROUND. A null process list gives false.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
