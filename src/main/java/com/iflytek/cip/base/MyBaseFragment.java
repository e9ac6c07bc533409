/*
 * Web fragment that reloads its page once the network comes back. It registers itself on the
 * default EventBus in onCreate and unregisters in onDestroy. Every message from the web layer
 * records in isLoadSuccess whether the network is up, and a ReloadUrlEvent reloads the web view
 * only when that flag is false.
 */
package com.iflytek.cip.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.cip.bean.event.ReloadUrlEvent;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自定义baseFragment
 */

public class MyBaseFragment extends BaseWebFragment {
    /**
     * Starts true and is rewritten from the network state on each onMessage call, so it reflects
     * the network at the last web message rather than whether a page actually loaded.
     */
    public boolean isLoadSuccess = true;

    /**
     * 初始化WebView外部容器(viewGroup)
     * 重写此方法完成WebView布局,返回null使用默认布局
     */
    @Override
    protected ViewGroup buildWebContainer(View view) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The isRegistered check keeps the same instance from registering twice, which EventBus
        // refuses.
        super.onCreate(savedInstanceState);
        //加载网络恢复广播
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //重写此方法可以使用自定义布局
        return null;
    }

    @Override
    public Object onMessage(String action, Object data) {
        if ("onReceivedError".equals(action)) {
        } else if ("onPageFinished".equals(action)) {
        } else if ("onPageStarted".equals(action)) {
        } else if ("exit".equals(action)) {
        }
        // This runs for every action, including any that none of the branches above match, and it
        // runs before the message is passed on to the base class.
        if (!CommUtil.getIsNetwork(getActivity())) {//断网
            isLoadSuccess = false;
        } else {
            isLoadSuccess = true;
        }
        return super.onMessage(action, data);
    }

    //更新界面监听网络改变
    @Subscribe
    public void refreshCrossWeb(ReloadUrlEvent refreshCrossWebEvent) {
        LogUtil.getInstance().i("接收到网络状态，界面重新加载");
        // The page reloads only if the last message saw no network. When the flag is true the
        // event is ignored, and a null view means there is nothing to reload.
        if (mAppView != null && !isLoadSuccess) {
            MyToast.getInstance().showShort("网络已连接，重新加载");
            mAppView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
