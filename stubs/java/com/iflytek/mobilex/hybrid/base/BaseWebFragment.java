/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.base.BaseWebFragment): a
 * fragment hosting one IFlyWebView, the fragment form of BaseWebActivity. createView gives the
 * fragment's layout (a plain frame when it returns null), buildWebContainer the view group in it
 * that takes the web view (the layout itself when it returns null), loadConfig its plugins.
 */
package com.iflytek.mobilex.hybrid.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseWebFragment extends Fragment implements ActivityInterface {

    protected IFlyWebView mAppView;
    private final Map<Integer, AbsPlugin> resultPlugins = new HashMap<>();

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected ViewGroup buildWebContainer(View view) {
        return null;
    }

    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entries) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        if (view == null) {
            view = new FrameLayout(getActivity());
        }
        ViewGroup webContainer = buildWebContainer(view);
        if (webContainer == null) {
            webContainer = (ViewGroup) view;
        }
        List<PluginEntry> entries = new ArrayList<>();
        loadConfig(getActivity(), new IFlyPreferences(), entries);
        mAppView = new IFlyWebView(this, entries);
        webContainer.addView(mAppView.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void loadUrl(String url) {
        mAppView.loadUrl(url);
    }

    public void refresh() {
        mAppView.reload();
    }

    /**
     * A plugin's screen is started by the host activity, so the host's onActivityResult sees the
     * plugin's own request code (HomeActivity resumes a routing on 100); a result the host hands
     * on to this fragment's onActivityResult reaches the plugin.
     */
    @Override
    public void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode) {
        resultPlugins.put(requestCode, plugin);
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AbsPlugin plugin = resultPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAppView != null) {
            mAppView.destroy();
        }
    }
}
