/*
 * Shows one system message in a hybrid web page and marks it as read on the server. The
 * MsgSysContent extra is required, and its id goes into both the page URL and the read-status
 * request. The page talks back through SystemNoticePlugin: "detail" returns the message as JSON,
 * and "newsMore" posts its raw arguments to the Handler as code 12405. There they are parsed, and
 * skipToOtherActivity launches the component named in the message's extend JSON. Other Handler
 * codes are treated as SoapResult replies that either run a script in the page or show an error
 * panel.
 */
package com.iflytek.cip.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class SystemMsgDetailActivity extends BaseWebActivity implements Handler.Callback, View.OnClickListener {
    private LinearLayout loginBtnBack;
    /**
     * Must be present in the Intent, because onCreate reads its fields without a null check.
     */
    private MsgSysContent msgSysContent;
    private VolleyUtil mVolleyUtil;

    private String id;
    private CIPApplication application;
    private String readStatus;
    private CIPAccountDao cipAccountDao;
    /**
     * Filled only when skipToOtherActivity finds a logged-in account. It is never cleared, so a
     * value from an earlier call stays.
     */
    private CIPAccount cipAccount;
    LinearLayout webLayout;
    private Gson gson;
    private CustomDataStatusView mView;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_detail);
        initView();

        msgSysContent = (MsgSysContent) getIntent().getSerializableExtra("msgSysContent");
        id = msgSysContent.getMid();
        readStatus = msgSysContent.getReadStatus();
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        // Tapping the error panel hides it, shows the web layout again and reloads the page.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
        refreshHtml();
        gson = new Gson();
        //设置消息状态已读
        setMsgReadStatus(id);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_layout);
    }

    /**
     * 根据 id  设置消息为已读
     */
    private void setMsgReadStatus(String msgIds) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("msgIds", msgIds);
        // 4101 tags the reply, and handleMessage takes no action for it, so a failed read-status
        // call shows nothing.
        mVolleyUtil.initNoAuth("6800f1fb6c7941b8bc938dc8d01322a1", dataMap, 4101, false, false, "", "");
    }

    /**
     * 初始化视图
     */
    public void initView() {
        loginBtnBack = (LinearLayout) findViewById(R.id.login_btnBack);
        loginBtnBack.setOnClickListener(this);
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        mView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
    }

    /**
     * Chooses the page the same way as special pages elsewhere, with the message id as a query
     * value. Example: with no area folder it loads .../0.0.1/page/system-notice.html?id= followed
     * by the id.
     */
    private void refreshHtml() {
        String areaCode = application.getString("area_encode", "");
        if (!TextUtils.isEmpty(areaCode)) {
            File f = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
            if (f.exists()) {
                loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/system-notice.html?id=" + id);
            } else {
                loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/system-notice.html?id=" + id);
            }
        } else {
            loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/system-notice.html?id=" + id);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4101:

                break;
            case 12405:
                // For 12405, msg.obj is the plugin's raw argument string, not a SoapResult. Its
                // params map holds the notice as a JSON string under "obj", which is parsed a
                // second time.
                String rawArgs = (String) msg.obj;
                JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
                String obj = (String) jsRequest.getParams().get("obj");
                MsgSysContent sysNotice = gson.fromJson(obj, MsgSysContent.class);
                Intent intent = new Intent();
                // Launch failures, such as a component that cannot be resolved, are logged and the
                // screen stays open.
                try {
                    skipToOtherActivity(sysNotice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                SoapResult result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    // Only non-empty data is pushed into the page; an empty success reply changes
                    // nothing.
                    if (result.getData() != null && !TextUtils.isEmpty(result.getData())) {
                        mAppView.loadUrl(CommUtil.formatJsMethod(
                                result.getJsMethod(), result.getData()));
                    }
                } else {
                    BaseToast.showToastNotRepeat(SystemMsgDetailActivity.this, "加载详情失败", 2000);
                    // Every failure shows a toast first. Code 100004 then shows the retry panel,
                    // while any other code shows an error image.
                    if ("100004".equals(result.getErrorCode())) {
                        mView.setVisibility(View.VISIBLE);
                        mView.setTextViewText("世界上最遥远的距离就是没有网络~");
                        mView.setTextViewTextTwo("轻点屏幕重试");
                        mView.setImageViewResource(R.drawable.no_network);
                        webLayout.setVisibility(View.GONE);
                    } else {
                        mView.setVisibility(View.VISIBLE);
                        mView.setTextViewText("出错了");
                        mView.setImageViewResource(R.drawable.search_data_error);
                        webLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // This local id is the clicked view's id and hides the message-id field inside this
        // method.
        int id = view.getId();
        switch (id) {
            case R.id.login_btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param msn 消息对象
     * <p/>
     * 根据MsgSysContent中的goPath跳转至其他应用中相应的页面
     */
    private void skipToOtherActivity(MsgSysContent msn) throws Exception {
        // A null message does nothing.
        if (msn != null) {
            Intent intent = new Intent();
            // The account is looked up only while logged in; its JSON is passed as user_info
            // together with the community code and name.
            if (application.isLogin()) {
                cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
            }
            if (cipAccount != null) {
                intent.putExtra("user_info", new Gson().toJson(cipAccount));
            }
            intent.putExtra("community_code", application.getString("community_code"));
            intent.putExtra("community_name", application.getString("community_name"));
            // extend is JSON carrying goPath, type and url. If parsing yields null, or goPath is
            // absent, nothing is launched.
            JsonObject jo = gson.fromJson(msn.getExtend(), JsonObject.class);
            if (null != jo && null != jo.get("goPath")) {
                // goPath is split on "@" and only the first part is used as the class name in the
                // target package. Example: "a.B@x" gives "a.B".
                String[] path = jo.get("goPath").getAsString().split("@");
                if (path.length > 0) {
                    if (StringUtils.isNotBlank(path[0])) {
                        intent.setComponent(new ComponentName("com.iflytek.smartcangzhou", path[0]));
                        // Without a type the method returns before startActivity, so nothing
                        // opens.
                        if (null == jo.get("type")) {
                            return;
                        }
                        // head is the prefix for url. Type "1" or any unknown type keeps it empty
                        // so url is used as given. Type "2" uses the local page folder chosen as
                        // in refreshHtml, and "3" uses the CIP_DOWNLOAD folder on external
                        // storage.
                        String head = "";
                        String type = jo.get("type").getAsString();
                        if ("1".equals(type)) {

                        } else if ("2".equals(type)) {
                            String areaCode = application.getString("area_encode", "");
                            if (!TextUtils.isEmpty(areaCode)) {
                                File f = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
                                if (f.exists()) {
                                    head = "file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/";
                                } else {
                                    head = "file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/";
                                }
                            } else {
                                head = "file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/";
                            }

                        } else if ("3".equals(type)) {
                            head = "file://" + Environment.getExternalStorageDirectory() + File.separator
                                    + "CIP_DOWNLOAD" + File.separator;
                        }
                        if (null != jo.get("url")) {
                            if ("com.iflytek.cip.activity.CrossActivity".equals(path[0])) {
                                intent.putExtra("extra_url", head + jo.get("url").getAsString().replaceAll(" ", "") + "?params=" + msn.getExtend());
                            } else {
                                intent.putExtra("url", head + jo.get("url").getAsString().replaceAll(" ", "") + "?params=" + msn.getExtend());
                            }
                        }
                        // Starts even when url is absent, carrying only the user and community
                        // extras.
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * @param action systemNoticePlugin.newsMore
     * @return 其他应用的包名
     * <p/>
     * 从action中截取其他应用的包名
     */
    private String getPackageName(String action) {
        // Keeps the first three dot-separated parts when there are more than three, otherwise
        // returns null. Example: "a.b.cip.x" gives "a.b.cip", while "a.b.c" gives null.
        StringBuilder sb = new StringBuilder();
        String[] actions = action.split("\\.");
        String packageName = null;
        if (actions.length > 3) {
            sb.append(actions[0])
                    .append(".")
                    .append(actions[1])
                    .append(".")
                    .append(actions[2]);
            if (actions[2].equals("cip")) {
                packageName = sb.toString();
            } else {
                packageName = sb.toString();
            }
        }
        return packageName;
    }

    /**
     * @param json 解析从web端传回的数据，JsonObject类型
     * @return 解析结果
     */
    public static Map<String, String> toMap(JsonObject json) {
        // Returns null for null input. Each value is read with getAsString, so a nested object or
        // JSON null member makes it throw.
        if (json == null) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
        Iterator<Map.Entry<String, JsonElement>> iter = entrySet
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, JsonElement> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue().getAsString();
            map.put(key, value);
        }

        return map;
    }

    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            // VolleyUtil is dismissed before the base class teardown runs.
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> pluginEntryList) {
        super.loadConfig(preferences, pluginEntryList);
        // Registers the plugin under "systemNoticePlugin", the name the page uses to reach
        // execute.
        pluginEntryList.add(new PluginEntry("systemNoticePlugin", new SystemNoticePlugin()));
    }

    private class SystemNoticePlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            // Returns false for any action other than newsMore and detail.
            boolean toret = true;
            if (TextUtils.equals("newsMore", action)) {
                // newsMore is handed to the Handler, so the activity launch happens in
                // handleMessage on the Handler's thread rather than inside the plugin call.
                Message msg = new Message();
                msg.obj = rawArgs;
                msg.what = 12405;
                mHandler.sendMessage(msg);
            } else if (TextUtils.equals("detail", action)) {
                Map<String, String> map = new HashMap<>();
                // detail answers at once with {"msg": <message JSON>}, built from the message this
                // screen was opened with.
                map.put("msg", gson.toJson(msgSysContent));
                callbackContext.success(gson.toJson(map));
            } else {
                toret = false;
            }
            return toret;
        }
    }

}
