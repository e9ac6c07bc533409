/*
 * Routes page requests to native screens: the image viewer, native module routes and a third-party
 * URL page. For every action, rawArgs is parsed by Gson into a JsRequest. An "action" request with
 * type "1" stores the route URL, an AppInfo and the page type in fields, then posts a message.
 * handleMessage later rewrites banner URLs and hands everything to RootManager.routeUrl. Because
 * these fields are shared between execute and handleMessage, a second request made before the
 * message runs overwrites the first one's values.
 */
package com.iflytek.cip.plugins;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.BigImageActivity;
import com.iflytek.cip.activity.ThirdUrlActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.RootManager;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CIPRoutePlugin extends AbsPlugin implements Handler.Callback{

    public static final String PLUGIN_NAME = "CIPRoutePlugin";
    /**
     * Reused across calls and cleared at the start of each BigImage request, so the viewer
     * receives only the current list.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    private String imageUrl;
    private Handler mHandler;
    public CIPAccountDao cipAccountDao;
    public CIPApplication application;
    private String url;
    private String type;
    public Gson gson;
    private AppInfo appInfo;
    @Override
    public boolean onOverrideUrlLoading(String url) {
        return super.onOverrideUrlLoading(url);
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (CIPApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        mHandler = new Handler(this);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        LogUtil.getInstance().i("CIPRoutePlugin==ifltyek=====进入==CIPRoutePlugin"+rawArgs+"action=="+action);
        boolean result = true;
        CommUtil.getIsNetwork(activityInterface.getActivity());
        JsRequest jsRequest = new JsRequest();
        Map<String, String> childParams = new HashMap<String, String>();
        // The empty JsRequest created above is replaced by the parsed result.
        jsRequest = gson.fromJson(rawArgs, JsRequest.class);
        if (StringUtils.isEquals("BigImage", action)) {// 查看大图
            childParams = jsRequest.getParams();
            imageList.clear();
            imageUrl = childParams.get("src");
            String currentPosition = childParams.get("position");
            // src holds a JSON array of strings, for example ["a.jpg","b.jpg"], which yields a
            // two-item list; position "1" becomes currentpage 1, and a non-numeric position makes
            // parseInt throw.
            if (!"".equals(imageUrl) && imageUrl != null) {
                Type addimageType = new TypeToken<List<String>>() {}.getType();
                List<String> addListimage = gson.fromJson(imageUrl, addimageType);
                imageList.addAll(addListimage);
            }
            Intent intent = new Intent(activityInterface.getActivity(),
                    BigImageActivity.class);
            intent.putStringArrayListExtra(
                    "addimagelist", imageList);
            if(currentPosition!=null){
                intent.putExtra(
                        "currentpage", Integer.parseInt(
                                currentPosition));
            }
            intent.putExtra("title","图片查看");
            activityInterface.getActivity().startActivity(intent);
        } else if (StringUtils.isEquals("action", action)) {
            // 跳转界面之间的跳转
            Log.i("tag","进来了");
            jsRequest.getIsAuth();
            String type0Value = jsRequest.getType();
            //根据type的值判断是否跳转其他模块，1为需要跳转模块
            if("1".equals(type0Value)){
                //代表跳转原生模块
                //url为跳转原生模块的路由
                url = jsRequest.getJumpUrl();
                appInfo = new AppInfo();
                appInfo.setIntnetParams(jsRequest.getParams());
                // The AppInfo carries the page's parameters and this call's callback id into the
                // routing step.
                appInfo.setCallbackMethod(callbackContext.getCallbackId());
                if (StringUtils.isNotBlank(jsRequest.getPageType())){
                    type = jsRequest.getPageType();
                }else{
                    type = "";
                }
                Message msg = new Message();
                // execute returns true at once; the route runs only when the Handler processes
                // 0x3071.
                msg.what = 0x3071;
                mHandler.sendMessage(msg);
            }
        }else if(StringUtils.isEquals("thirdActivity",action)){
            String thirdUrl = jsRequest.getThirdUrl();
            Intent intent = new Intent(activityInterface.getActivity(), ThirdUrlActivity.class);
            intent.putExtra("thirdUrl", thirdUrl);
            activityInterface.getActivity().startActivity(intent);
        }else{
            result = false;
        }
        return result;
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //路由拆分
            case 0x3071:
                // For BannerDetail routes every "extra_url" becomes "appLinkUrl", so
                // "BannerDetail?extra_url=x" turns into "BannerDetail?appLinkUrl=x".
                if(url.contains("BannerDetail")){
                    url=url.replace("extra_url","appLinkUrl");
                }
                try {
                    // Routing exceptions are only printed, and the page receives no error.
                    RootManager.routeUrl(CIPRoutePlugin.this, activityInterface, url,appInfo, type, webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
