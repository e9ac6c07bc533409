package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.fragment.message.AboutMeFragment;
import com.iflytek.cip.fragment.message.PersonalMsgFragment;
import com.iflytek.cip.fragment.message.SystemMsgFragment;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final int SYSTEM_MSG = 0;
    private static final int ABOUT_ME = 1;
    private static final int PERSONAL_MSG = 2;
    private LinearLayout ll_msg_back;
    private RelativeLayout rl_system_msg;
    private RelativeLayout rl_about_me;
    private RelativeLayout rl_personal_msg;
    private TextView btn_system_msg;
    private TextView btn_about_me;
    private TextView btn_personal_msg;
    private View view_system_msg;
    private View view_about_me;
    private View view_personal_msg;
    private ImageView ivNewStatus1;
    private ImageView ivNewStatus2;
    private ImageView ivNewStatus3;


    private VolleyUtil mVolleyUtil;
    private Handler mHandler;

    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private ViewPager vp_msg;
    private List<Fragment> fragments;
    private SystemMsgFragment systemMsgFragment;
    private AboutMeFragment aboutMeFragment;
    private PersonalMsgFragment personalMsgFragment;

    // 创建Adapter
    protected FragmentPagerAdapter mAdapter;
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    private Long count = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        try {
            cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        mBasicBus.register(this);
        initView();
        initFragment();
        initViewPager();
        initAction();
        initData();
    }

    private void initAction() {
        ll_msg_back.setOnClickListener(this);
        rl_system_msg.setOnClickListener(this);
        rl_about_me.setOnClickListener(this);
        rl_personal_msg.setOnClickListener(this);
    }

    private void initView() {
        ll_msg_back = (LinearLayout) findViewById(R.id.ll_msg_back);
        rl_system_msg = (RelativeLayout) findViewById(R.id.rl_system_msg);
        rl_about_me = (RelativeLayout) findViewById(R.id.rl_about_me);
        rl_personal_msg = (RelativeLayout) findViewById(R.id.rl_personal_msg);
        btn_system_msg = (TextView) findViewById(R.id.btn_system_msg);
        btn_about_me = (TextView) findViewById(R.id.btn_about_me);
        btn_personal_msg = (TextView) findViewById(R.id.btn_personal_msg);
        view_system_msg = findViewById(R.id.view_system_msg);
        view_about_me = findViewById(R.id.view_about_me);
        view_personal_msg = findViewById(R.id.view_personal_msg);
        ivNewStatus1 = (ImageView) findViewById(R.id.iv_new_status_01);
        ivNewStatus2 = (ImageView) findViewById(R.id.iv_new_status_02);
        ivNewStatus3 = (ImageView) findViewById(R.id.iv_new_status_03);
        vp_msg = (ViewPager) findViewById(R.id.vp_msg);
    }

    private void initFragment() {
        systemMsgFragment = new SystemMsgFragment();
        aboutMeFragment = new AboutMeFragment();
        personalMsgFragment = new PersonalMsgFragment();
        fragments = new ArrayList<>();
        fragments.add(systemMsgFragment);
        fragments.add(aboutMeFragment);
        fragments.add(personalMsgFragment);
    }

    @Subscribe
    public void excuteAction(String action) {
        if (count > 0) {
            if ("change".equals(action)) {
                initData();
            }
        }
    }

    private void initData() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("msgType", "1");
        mVolleyUtil.init("822ce04590ba4a70a0cab65eb685f29d", dataMap,
                12377, false, false, "");
    }

    @Override
    public boolean handleMessage(Message message) {
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == message.what) {
            mVolleyUtil.setmCancelWhat(-1);
            return false;
        }
        SoapResult mSoapResult = (SoapResult) message.obj;
        switch (message.what) {
            case 12377:
                if (mSoapResult.isFlag()) {
                    this.count = new JsonParser().parse(mSoapResult.getData()).getAsLong();
                    if (this.count > 0) {
                        ivNewStatus1.setVisibility(View.VISIBLE);
                    } else {
                        ivNewStatus1.setVisibility(View.GONE);
                    }
                }
                break;
            case 4098:
                if (mSoapResult.isFlag()) {
                    String count = new JsonParser().parse(mSoapResult.getData()).getAsString();
                    if ("1".equals(count)) {
                        ivNewStatus3.setVisibility(View.VISIBLE);
                    } else {
                        ivNewStatus3.setVisibility(View.GONE);
                    }
                }
                break;
            case 4099:
                if (mSoapResult.isFlag()) {
                    ivNewStatus2.setVisibility(View.GONE);
                }
                break;
            case 4100:
                if (mSoapResult.isFlag()) {
                    ivNewStatus3.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }

    private void initViewPager() {
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int arg0) {

                return fragments.get(arg0);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        vp_msg.setOnPageChangeListener(this);
        vp_msg.setOffscreenPageLimit(2);
        vp_msg.setAdapter(mAdapter);
        vp_msg.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_msg_back:
                application.setIsRefresh("isRefreshMsg", true);
                finish();
                break;
            case R.id.rl_system_msg:
                vp_msg.setCurrentItem(SYSTEM_MSG);
                break;
            case R.id.rl_about_me:
                vp_msg.setCurrentItem(ABOUT_ME);
                break;
            case R.id.rl_personal_msg:
                vp_msg.setCurrentItem(PERSONAL_MSG);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case SYSTEM_MSG:
                setStatus(SYSTEM_MSG);
                break;
            case ABOUT_ME:
                setStatus(ABOUT_ME);
                break;
            case PERSONAL_MSG:
                setStatus(PERSONAL_MSG);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setStatus(int index) {
        switch (index) {
            case SYSTEM_MSG:
                btn_system_msg.setTextColor(getResources().getColor(R.color.title_color));
                btn_personal_msg.setTextColor(getResources().getColor(R.color.comm_gray));
                btn_about_me.setTextColor(getResources().getColor(R.color.comm_gray));
                view_system_msg.setVisibility(View.VISIBLE);
                view_about_me.setVisibility(View.GONE);
                view_personal_msg.setVisibility(View.GONE);
                break;
            case ABOUT_ME:
                btn_about_me.setTextColor(getResources().getColor(R.color.title_color));
                btn_personal_msg.setTextColor(getResources().getColor(R.color.comm_gray));
                btn_system_msg.setTextColor(getResources().getColor(R.color.comm_gray));
                view_about_me.setVisibility(View.VISIBLE);
                view_system_msg.setVisibility(View.GONE);
                view_personal_msg.setVisibility(View.GONE);
                break;
            case PERSONAL_MSG:
                btn_personal_msg.setTextColor(getResources().getColor(R.color.title_color));
                btn_system_msg.setTextColor(getResources().getColor(R.color.comm_gray));
                btn_about_me.setTextColor(getResources().getColor(R.color.comm_gray));
                view_system_msg.setVisibility(View.GONE);
                view_about_me.setVisibility(View.GONE);
                view_personal_msg.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            application.setIsRefresh("isRefreshMsg", true);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }
}
