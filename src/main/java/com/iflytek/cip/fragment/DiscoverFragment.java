/*
 * Loads discover.html from the app's files directory, preferring the folder named by the stored
 * area_encode. It loads when the view is created and again on becoming visible while isRepeat is
 * false. isRepeat is public and only ever set to true here, so outside code sets it to false to
 * request one reload.
 */
package com.iflytek.cip.fragment;

import android.view.View;
import android.os.Bundle;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.MyBaseFragment;

import java.io.File;

/**
 * 发现：加载所在地区的发现页（地区目录不存在时加载公共页），地区或登录变化后再次显示时重新加载
 */
public class DiscoverFragment extends MyBaseFragment {

    public boolean isRepeat = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDiscoverUrl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isRepeat) {
            isRepeat = true;
            loadDiscoverUrl();
        }
    }

    private void loadDiscoverUrl() {
        String base = getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/";
        String areaCode = ((CIPApplication) getActivity().getApplication()).getString("area_encode", "");
        // For example, area_encode 340100 with an existing folder loads
        // .../340100/page/discover.html; an empty code or a missing folder falls back to
        // .../page/discover.html.
        if (areaCode.length() > 0 && new File(base + areaCode).exists()) {
            base = base + areaCode + "/";
        }
        loadUrl("file://" + base + "page/discover.html");
    }
}
