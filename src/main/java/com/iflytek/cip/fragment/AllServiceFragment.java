/*
 * A hybrid web fragment that shows the services page from local files in the app's files
 * directory, preferring a copy for the current area when one exists. It registers with the message
 * bus in onCreate and unregisters in onDestroy, pushing the area id into the page when certain
 * action strings arrive. The ServicePlugin lets page script ask for the area code or request the
 * bubble. Page requests and VolleyUtil results both arrive as Messages on mHandler, whose callback
 * is this fragment's handleMessage. createView must run before loadServiceUrl, since it sets
 * application and the handler.
 */
package com.iflytek.cip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 服务
 */


public class AllServiceFragment extends BaseWebFragment implements Handler.Callback {
    public boolean isRepeat = true;
    /**
     * 数据为空标识
     */
    private boolean isNodata;
    /**
     * Account of the logged-in user, reloaded from the database each time the bubble message is
     * handled.
     */
    private CIPAccount c;
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private LinearLayout webLayout;
    private Gson gson;
    /**
     * Stays empty unless createView finds both a userId and a stored account for it.
     */
    private String token = "";
    /**
     * 权限
     */
    private String isAuth;
    /**
     * 默认不显示
     */
    public boolean isShow;
    private VolleyUtil mVolleyUtil;
    /**
     * Created in createView with this fragment as callback, so its messages reach handleMessage.
     */
    private Handler mHandler;
    private CustomDataStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus stops delivering actions once the
        // fragment is gone.
        mBasicBus.register(this);
    }

    @Override
    protected ViewGroup buildWebContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.service_web_view);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service, container, false);
        webLayout = (LinearLayout) rootView.findViewById(R.id.service_web_view);
        statusView = (CustomDataStatusView) rootView.findViewById(R.id.cdsv_data);
        mHandler = new Handler(this);
        // Handing VolleyUtil the handler makes its request results come back as Messages to
        // handleMessage.
        mVolleyUtil = new VolleyUtil(getActivity().getApplicationContext(),mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(getActivity().getApplicationContext());
        application = (CIPApplication) getActivity().getApplication();
        // Returns null when no user is logged in or no account is stored, which later decides the
        // bubble case.
        c = cipAccountDao.getAccountByUserId(application.getString("userId"));
        if (!TextUtils.isEmpty(application.getString("userId")) && c != null)
            token = c.getToken();
        // Tapping the error view retries: it shows the web area, and only with a network asks
        // HomeActivity to jump home; otherwise it restores the error view. The cast assumes the
        // host is HomeActivity.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                boolean networkAvailable = NetUtil.isNetworkAvailable(getActivity());
                if(networkAvailable){
                    ((HomeActivity)getActivity()).jumpHomeFragment();
                }else{
                    statusView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after createView, so application is already set for loadServiceUrl.
        loadServiceUrl();
    }

    /**
     * 加载URL
     */
    private void loadServiceUrl() {
        //区域code
        String areaCode = application.getString("area_encode", "");
        // For area_encode "X", the code checks filesDir/cip/public/wcportal/0.0.1/X. If that
        // exists it loads .../0.0.1/X/page/services.html, else .../0.0.1/page/services.html. An
        // empty code goes straight to the default page.
        if (!TextUtils.isEmpty(areaCode)) {
            File f = new File(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
            if (f.exists())
                loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/services.html");
            else
                loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/services.html");
        } else {
            loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/services.html");

        }
    }

    /**
     * Receives String events from the bus. Both matching actions call the page's getAreaId, for
     * example with area_code "340100" the script is getAreaId({'areaId':'340100'}); other strings
     * are ignored.
     */
    @Subscribe
    public void excuteAction(String action) {
        if ("auto_serice".equals(action)) {
            mAppView.loadUrl("javascript: getAreaId({'areaId':'" + application.getString("area_code") + "'})");
        } else if ("update_service_detail_back".equals(action)) {
            mAppView.loadUrl("javascript: getAreaId({'areaId':'" + application.getString("area_code") + "'})");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entryList) {
        super.loadConfig(context, preferences, entryList);
        // Registers ServicePlugin under the name "ServicePlugin" so page script can call its
        // actions.
        entryList.add(new PluginEntry("ServicePlugin", new ServicePlugin()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        SoapResult soapResult;
        switch (msg.what) {
            //气泡
            case 12392:
                if (isShow) {
                    cipAccountDao = new CIPAccountDao(getActivity());
                    c = cipAccountDao.getAccountByUserId(application.getString("userId"));
                    isShow = false;
                    // Bubble shows if an account with isShow "true" exists and data was found, or
                    // if no account exists and data was found. If the last result had no data, the
                    // flag is cleared instead. An account with another isShow value shows nothing.
                    if (c != null && "true".equals(c.getIsShow()) && !isNodata) {
                        mAppView.loadUrl("javascript: bubbleOut()");
                    } else if (c == null && !isNodata) {
                        mAppView.loadUrl("javascript: bubbleOut()");
                    } else if (isNodata) {
                        isNodata = false;
                    }
                }
                break;
            default:
                // Any other what value is taken to be a SoapResult from VolleyUtil; the cast fails
                // on anything else.
                soapResult = (SoapResult) msg.obj;
                if (soapResult.isFlag()) {
                    //调用js方法
                    String url = CommUtil.formatJsMethod(soapResult.getJsMethod(), soapResult.getData());
                    mAppView.loadUrl(url);
                    //表示无数据
                    if (TextUtils.isEmpty(soapResult.getData()) || "[]".equals(soapResult.getData())) {
                        isNodata = true;
                    }
                } else if ("100004".equals(soapResult.getErrorCode())) {
                    statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                    statusView.setTextViewTextTwo("轻点屏幕重试");
                    statusView.setImageViewResource(R.drawable.no_network);
                    statusView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                } else {
                    JsonParser parser = new JsonParser();
                    // The error code must be JSON holding a number here, otherwise Gson throws
                    // while parsing or reading it.
                    JsonElement jsonEle = parser.parse(soapResult.getErrorCode());
                    jsonEle.getAsInt();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }

    @Override
    public void onDestroy() {
        // Null if createView never ran.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }

    private class ServicePlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            // Refreshes application from the plugin's activity so the area code is read from the
            // current application.
            application = (CIPApplication) activityInterface.getActivity().getApplication();
            if (StringUtils.isEquals("bubble", action)) {//气泡
                // Posts to the handler rather than acting here, so the bubble check runs in
                // handleMessage.
                mHandler.sendEmptyMessage(12392);
                return true;
            } else if (StringUtils.isEquals("getData", action)) {
                //所在区域code
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
                return true;
            }
            // Unknown actions return false so the hybrid layer treats them as not handled.
            return false;
        }
    }
}
