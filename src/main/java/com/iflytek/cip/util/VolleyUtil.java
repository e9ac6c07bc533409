/*
 * Sends named requests to a backend through ServerAPI.httpPost, turns each reply or failure into a
 * SoapResult and hands it to the caller's Handler as a Message whose what is the request's msgWhat
 * and whose obj is that SoapResult. A caller either constructs with a URL, parameters and msgWhat
 * and then calls one of the first two sendRequest overloads, or constructs with just a Context and
 * Handler and calls init, which may show a LoadingDialog and then uses the four-argument
 * sendRequest. Every path fills in osType, attaches the stored account token when one exists,
 * builds a JSON body from the parameter map and logs it with the token masked. Failures are mapped
 * to fixed string error codes: 100004 no network, 100002 network error or unparsable reply, 100003
 * timeout, 100001 server error, 100000 anything else or an empty result. Pending dialog requests
 * are tracked as keys in a lock-guarded list, and a back press on the dialog records the current
 * request code in mCancelWhat.
 */
package com.iflytek.cip.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.LoadingDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.squareup.otto.BasicBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley网络请求工具类封装
 */
public class VolleyUtil {
    /**
     * Log tag used by the Log.d calls in the response and error callbacks.
     */
    private static final String TAG = VolleyUtil.class.getSimpleName();
    private String url;
    /**
     * Parameter map read by the one- and two-argument sendRequest overloads; they write osType and
     * token into it in place, so these keys stay in the map for later calls on the same instance.
     */
    private Map<String, String> paramsMap;

    @SuppressLint("HandlerLeak")
    public Handler mHandler;
    private Context context;
    private CIPApplication app;
    /**
     * what code used by the two-argument sendHandleMessage; the four-argument path passes its own
     * msgWhat parameter instead.
     */
    private int msgWhat;
    private String requestMethod;
    /**
     * Built with HTML escaping off, so characters such as < > & in the result data survive the
     * re-serialization into SoapResult unescaped.
     */
    private Gson gson;
    private String content = "";
    /**
     * Stays null when the eight-argument constructor is called with isShowDialog false; dismiss()
     * checks for that, but init2 with isShowDialog true does not.
     */
    private LoadingDialog pDialog;
    /**
     * Copied into each SoapResult by the first two sendRequest overloads; the four-argument
     * overload uses its own jsMethod parameter, which hides this field.
     */
    private String jsMethod = "";

    /**
     * Counter changed only inside synchronized(this), the same monitor the synchronized getter and
     * setter of mCancelWhat use.
     */
    private int mShowCount = 0;// 控制对话框的数量
    /**
     * One-shot switch: when false, the next sendHandleMessage sends nothing and sets it back to
     * true, so only one result is dropped.
     */
    private boolean isHanlerBack = true;// 控制handler消息是否需要处理

    /**
     * Source of the login token: sendRequest looks up the account by the userId stored in
     * preferences.
     */
    public CIPAccountDao cipAccountDao;
    private boolean isCanCancel = true;// 控制取消网络
    /**
     * msgWhat values, as strings, of requests started with a dialog; duplicates are kept, and each
     * completion removes one copy, so the dialog count follows the number of calls, not the
     * distinct codes.
     */
    private List<String> mRequestKey = new ArrayList<String>();
    /**
     * Last msgWhat started with a dialog; -1 until init2 sets it.
     */
    private int mCurrentWhat = -1;// 当前正在做的请求
    /**
     * Request code marked as cancelled by a back press on the dialog; -1 means none.
     */
    private int mCancelWhat = -1;// 取消请求
    /**
     * Bus used by the four-argument sendRequest to post "exit_login" when the server rejects the
     * session.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();

    // 加锁的对象
    private Object requestKey = new Object();

    /**
     * Builds an instance for the init path: no URL, parameters or msgWhat are stored here because
     * init and the four-argument sendRequest take them per call, and the dialog is always created
     * so init2 can show it.
     */
    public VolleyUtil(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        app = (CIPApplication) context.getApplicationContext();
        gson = new GsonBuilder().disableHtmlEscaping().create();
        pDialog = new LoadingDialog(context, content);
        // A back press on the dialog marks whatever request init2 last recorded as cancelled; it
        // does not stop the HTTP call itself.
        pDialog.setClickBack(new LoadingDialog.cancelDialogByBack() {
            @Override
            public void onClickBack() {
                mCancelWhat = mCurrentWhat;// 取消当前请求
            }
        });
        cipAccountDao = new CIPAccountDao(app);
    }

    /**
     * 免登陆网络加载工具
     *
     * @param context
     * @param url
     * @param paramsMap
     * @param mHandler
     * @param msgWhat
     * @param requestMethod
     */
    public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat,
                      String requestMethod, boolean isShowDialog, String content) {
        this.context = context;
        app = (CIPApplication) context.getApplicationContext();

        this.url = url;
        // A null or empty map is replaced by a fresh HashMap, so a caller's empty map is never
        // written to; a non-empty one is kept by reference and will receive osType and token.
        if (paramsMap == null || paramsMap.size() == 0) {
            this.paramsMap = new HashMap<String, String>();
        } else {
            this.paramsMap = paramsMap;
        }
        this.mHandler = mHandler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // The dialog exists only if asked for here.
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);

        }
        cipAccountDao = new CIPAccountDao(app);
    }

    /**
     * 增加显示dialog，根据具体接口业务逻辑设置
     */
    public void init(String method, Map<String, String> paramsMap, int msgWhat, boolean isShowDialog, boolean isCanCancel, String content) {
        // Reuses the instance's stored jsMethod, which is "" unless set by the nine-argument
        // constructor or by an earlier initNoAuth.
        init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, jsMethod);
    }

    /**
     * Same as the six-argument init but with an explicit jsMethod that is carried into the
     * SoapResult.
     */
    public void init(String method, Map<String, String> paramsMap, int msgWhat, boolean isShowDialog, boolean isCanCancel, String content, String jsMethod) {
        init2(method, paramsMap, msgWhat, isShowDialog, isCanCancel, content, jsMethod);
    }

    /**
     * Order matters: the key is added and mCurrentWhat recorded before the request is sent, so the
     * three-argument sendHandleMessage can later remove that key and close the dialog once the
     * list is empty.
     */
    private void init2(String method, Map<String, String> paramsMap, int msgWhat, boolean isShowDialog, boolean isCanCancel, String content, String jsMethod) {
        if (isShowDialog) {
            this.isCanCancel = isCanCancel;
            // Decides whether a back press can close the dialog, and so whether the back-press
            // callback can fire for this request.
            pDialog.setCancelable(isCanCancel);
            // 增加Key
            addRequestKey(msgWhat);
            mCurrentWhat = msgWhat;// 记录正在做的请求
        }

        // Shows the dialog only if it is not already up, so overlapping requests share one dialog;
        // its text becomes this call's content.
        if (isShowDialog && !pDialog.isShow()) {
            pDialog.setText(content).show();
        }
        // Sends with the caller's map and msgWhat, not the instance fields.
        sendRequest(method, jsMethod, msgWhat, paramsMap);
    }

    /**
     * 增加免登陆窗口
     *
     */
    public void initNoAuth(String method, Map<String, String> paramsMap, int msgWhat, boolean isShowDialog, boolean isCanCancel, String content, String jsMethod) {
        // This rebuilds state on the existing instance: paramsMap, msgWhat, content, jsMethod and
        // gson are replaced. The instance is then reused for the unauthenticated call. The plain Gson here
        // escapes HTML, unlike the constructors' builder.
        app = (CIPApplication) context.getApplicationContext();
        if (paramsMap == null || paramsMap.size() == 0) {
            this.paramsMap = new HashMap<String, String>();
        } else {
            this.paramsMap = paramsMap;
        }
        this.msgWhat = msgWhat;
        this.content = content;
        this.jsMethod = jsMethod;
        gson = new Gson();
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);


        }
        cipAccountDao = new CIPAccountDao(app);
        // Passes false, so no token is attached even if an account with a token is stored.
        sendRequest(method, false);
    }

    public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat,
                      String requestMethod, boolean isShowDialog, String content, String jsMethod) {
        // Delegates all setup to the eight-argument constructor and only adds the jsMethod
        // reported back in each SoapResult.
        this(context, url, paramsMap, mHandler, msgWhat, requestMethod, isShowDialog, content);
        this.jsMethod = jsMethod;
    }

    /***
     * 发送请求工具方法
     */
    public void sendRequest(final String method) {
        // soap结果
        final SoapResult sr = new SoapResult();
        // The Message is taken now and reused by the callback, so exactly one message is sent per
        // call, on the early-failure branch or from the listener.
        final Message msg = mHandler.obtainMessage();
        // With no connection the request is never posted and the handler gets code 100004 right
        // away; no dialog is dismissed on this branch.
        if (!NetStateUtil.isNetworkConnected(context)) {
            sr.setFlag(false);
            sr.setErrorCode("100004");
            sr.setErrorName("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc\uff01");
            sr.setJsMethod(jsMethod);
            sendHandleMessage(sr, msg);
        } else {
            if (cipAccountDao == null) {
                cipAccountDao = new CIPAccountDao(app);
            }
            // A caller's non-blank osType is kept; a missing or blank one becomes "Android".
            if (StringUtils.isBlank(paramsMap.get("osType"))) {
                paramsMap.put("osType", "Android");
            }
            // Uses "" as the userId when none is stored; if no account matches, or its token is
            // blank, no token key is added, and a token left from an earlier call stays in the
            // map.
            CIPAccount cipAccount = cipAccountDao.getAccountByUserId(PreferencesUtils.getString(context, "userId", ""));
            if (cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken())) {
                paramsMap.put("token", cipAccount.getToken());
            }
            // json形式请求提交
            JsonObject jo = new JsonObject();
            // Each parameter becomes a string property; later keys overwrite nothing because the
            // map keys are unique.
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            final RequestData rd = RequestData.createRequestData(context, method, jo);
            // Logs the masked copy so the real token never reaches the log.
            LogUtil.getInstance().i("\u62a5\u6587\u8bf7\u6c42\u53c2\u6570==" + maskToken(jo));
            // Posts with a timeout argument of 300000; the listener below runs exactly one of
            // onResponse or onError per request.
            ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(final String s) {
                    Log.d(TAG, "\u57ce\u5e02\u4ee4\u7ed3\u679c: " + s);
                    ResponseData rd;
                    try {
                        // Any exception from here on, including malformed JSON in the result, is
                        // caught below and reported as 100002.
                        rd = ServerAPI.getInstance().parseResponse(s);
                        LogUtil.getInstance().i("method=" + rd.getMethod() + "=====\u57ce\u5e02\u4ee4\u7ed3\u679c====result=" + rd.getResult() + "errMsg=" + rd.getErrMsg() + "errCode=" + rd.getErrCode() + "status=" + rd.getStatus());
                        // A blank result is treated as an unknown failure (100000) without
                        // parsing.
                        if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            // The decoded flag picks the branch: true copies data, false copies
                            // the server's own error code and message.
                            if (volleyNewResult.isFlag()) {
                                sr.setFlag(true);
                                // Data is re-serialized to a JSON string, so the handler receives
                                // text, not a parsed object.
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                                sr.setJsMethod(jsMethod);
                            } else {
                                sr.setFlag(false);
                                sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
                                sr.setErrorName(volleyNewResult.getErrMsg());
                                sr.setJsMethod(jsMethod);
                            }
                        } else {
                            sr.setFlag(false);
                            sr.setErrorCode("100000");
                            sr.setErrorName("\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
                            sr.setJsMethod(jsMethod);
                        }
                    } catch (Exception e) {
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6cd5\u8bbf\u95ee\uff01");
                        sr.setJsMethod(jsMethod);
                    }
                    // The handler is notified before the dialog is closed.
                    sendHandleMessage(sr, msg);
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Error types are checked most specific first; a type matching none of the
                    // three falls to 100000.
                    if (volleyError instanceof NetworkError) {// 地址无法访问
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6cd5\u8bbf\u95ee\uff01");
                    } else if (volleyError instanceof TimeoutError) {//链接超时
                        sr.setFlag(false);
                        sr.setErrorCode("100003");
                        sr.setErrorName("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    } else if (volleyError instanceof ServerError) {// 服务器链接错误
                        sr.setFlag(false);
                        sr.setErrorCode("100001");
                        sr.setErrorName("\u670d\u52a1\u7aef\u8fde\u63a5\u9519\u8bef\uff01");
                    } else {// 未知错误
                        sr.setFlag(false);
                        sr.setErrorCode("100000");
                        sr.setErrorName("\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
                    }
                    // Logs the chosen message rather than the raw Volley error.
                    Log.d(TAG, "\u57ce\u5e02\u4ee4\u7ed3\u679c: " + sr.getErrorName());
                    sr.setJsMethod(jsMethod);
                    sendHandleMessage(sr, msg);
                    dismiss();
                }
            });
        }
    }

    // 用于免登陆的接口
    public void sendRequest(final String method, boolean isTocken) {
        // soap结果
        final SoapResult sr = new SoapResult();
        // Same flow as the one-argument overload except that the token is added only when isTocken
        // is true.
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {
            sr.setFlag(false);
            sr.setErrorCode("100004");
            sr.setErrorName("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc\uff01");
            sr.setJsMethod(jsMethod);
            sendHandleMessage(sr, msg);
        } else {
            if (cipAccountDao == null) {
                cipAccountDao = new CIPAccountDao(app);
            }
            if (StringUtils.isBlank(paramsMap.get("osType"))) {
                paramsMap.put("osType", "Android");
            }
            CIPAccount cipAccount = cipAccountDao.getAccountByUserId(PreferencesUtils.getString(context, "userId", ""));
            // All three conditions must hold; with isTocken false the account is still looked up,
            // but its token is not used.
            if (isTocken && cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken())) {
                paramsMap.put("token", cipAccount.getToken());
            }
            // json形式请求提交
            JsonObject jo = new JsonObject();
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            final RequestData rd = RequestData.createRequestData(context, method, jo);
            // Logs the masked JSON so the token value is hidden.
            LogUtil.getInstance().i("\u57ce\u5e02\u4ee4\u63a5\u53e3\u53c2\u6570==" + maskToken(jo));
            ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(String s) {
                    Log.d(TAG, "\u57ce\u5e02\u4ee4\u7ed3\u679c: " + s);
                    ResponseData rd;
                    try {
                        rd = ServerAPI.getInstance().parseResponse(s);
                        LogUtil.getInstance().i("method=" + rd.getMethod() + "=====\u57ce\u5e02\u4ee4\u7ed3\u679c====result=" + rd.getResult() + "errMsg=" + rd.getErrMsg() + "errCode=" + rd.getErrCode() + "status=" + rd.getStatus());
                        if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            if (volleyNewResult.isFlag()) {
                                sr.setFlag(true);
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                                sr.setJsMethod(jsMethod);
                            } else {
                                sr.setFlag(false);
                                sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
                                sr.setErrorName(volleyNewResult.getErrMsg());
                                sr.setJsMethod(jsMethod);
                            }
                        } else {
                            sr.setFlag(false);
                            sr.setErrorCode("100000");
                            sr.setErrorName("\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
                            sr.setJsMethod(jsMethod);
                        }
                    } catch (Exception e) {
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6cd5\u8bbf\u95ee\uff01");
                        sr.setJsMethod(jsMethod);
                    }
                    // Same order as the one-argument path: notify, then close the dialog.
                    sendHandleMessage(sr, msg);
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (volleyError instanceof NetworkError) {// 地址无法访问
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6cd5\u8bbf\u95ee\uff01");
                    } else if (volleyError instanceof TimeoutError) {//链接超时
                        sr.setFlag(false);
                        sr.setErrorCode("100003");
                        sr.setErrorName("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    } else if (volleyError instanceof ServerError) {// 服务器链接错误
                        sr.setFlag(false);
                        sr.setErrorCode("100001");
                        sr.setErrorName("\u670d\u52a1\u7aef\u8fde\u63a5\u9519\u8bef\uff01");
                    } else {// 未知错误
                        sr.setFlag(false);
                        sr.setErrorCode("100000");
                        sr.setErrorName("\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
                    }
                    Log.d(TAG, "\u57ce\u5e02\u4ee4\u7ed3\u679c: " + sr.getErrorName());
                    sr.setJsMethod(jsMethod);
                    sendHandleMessage(sr, msg);
                    dismiss();
                }
            });
        }
    }

    // 日志输出用，隐藏token的值
    private static String maskToken(JsonObject jo) {
        // Copies every entry into a new object, so replacing token below changes only the logged
        // copy; for example {"osType":"Android","token":"abc"} logs as
        // {"osType":"Android","token":"***"}.
        JsonObject masked = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
            masked.add(entry.getKey(), entry.getValue());
        }
        // Without a token key the copy is returned unchanged.
        if (masked.has("token")) {
            masked.addProperty("token", "***");
        }
        return masked.toString();
    }

    /**
     * Uses the msgWhat field, so it fits only the constructor-configured paths; it does not touch
     * the request-key list.
     */
    private void sendHandleMessage(SoapResult sr, Message msg) {
        if (isHanlerBack) {
            msg.what = msgWhat;
            msg.obj = sr;
            mHandler.sendMessage(msg);
        } else {// 本次不回传消息
            isHanlerBack = true;
        }
    }

    /**
     * Per-call variant for the init path: besides delivering the message it removes this msgWhat
     * from the pending keys.
     */
    private void sendHandleMessage(int msgWhat, SoapResult sr, Message msg) {
        if (isHanlerBack) {
            msg.what = msgWhat;
            msg.obj = sr;
            mHandler.sendMessage(msg);
        } else {// 本次不回传消息
            isHanlerBack = true;
        }

        // 移除
        removeRequestKey(msgWhat);
        // Closes the dialog only when no dialog request is pending; for example two init calls
        // with codes 3 and 4 leave ["3","4"], and after the first reply ["4"] remains.
        if (mRequestKey.size() == 0) {
            dismiss();
        }
    }

    /**
     * 发送请求
     *
     * @param method
     * @param jsMethod
     * @param msgWhat
     * @param paramsMap
     */
    public void sendRequest(final String method, final String jsMethod, final int msgWhat, final Map<String, String> paramsMap) {
        // These locals are created per call and captured by the listener, so concurrent calls do
        // not share a result or message.
        SoapResult sr = new SoapResult();
        Message msg = mHandler.obtainMessage();
        // 判断网络是否连接
        if (!NetStateUtil.isNetworkConnected(context)) {
            sr.setFlag(false);
            sr.setErrorCode("100004");
            sr.setErrorName("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc\uff01");
            sr.setJsMethod(jsMethod);
            // Uses the three-argument form so the key added by init2 is released, and the dialog
            // closes if it was the last one pending.
            sendHandleMessage(msgWhat, sr, msg);
        } else {
            if (cipAccountDao == null) {
                cipAccountDao = new CIPAccountDao(app);
            }
            // Writes into the caller's map, so the passed map must be non-null and modifiable and
            // will still hold osType and token afterwards.
            if (StringUtils.isBlank(paramsMap.get("osType"))) {
                paramsMap.put("osType", "Android");
            }
            CIPAccount cipAccount = cipAccountDao.getAccountByUserId(PreferencesUtils.getString(context, "userId", ""));
            // Same token rule as the other overloads, applied to the caller's map.
            if (cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken())) {
                paramsMap.put("token", cipAccount.getToken());
            }

            // json形式请求提交
            JsonObject jo = new JsonObject();
            for (String key : paramsMap.keySet()) {
                jo.addProperty(key, paramsMap.get(key));
            }
            CommUtil.getIsNetwork(context);
            final RequestData rd = RequestData.createRequestData(context, method, jo);
            // Both log lines use the masked copy of the body.
            Log.d(TAG, "\u57ce\u5e02\u4ee4\u8bf7\u6c42\u540e\u53f0\u63a5\u53e3\u7f16\u7801: " + method + "  \u57ce\u5e02\u4ee4\u8bf7\u6c42\u540e\u53f0\u53c2\u6570   " + maskToken(jo));
            LogUtil.getInstance().i("=====params===\u57ce\u5e02\u4ee4\u63a5\u53e3\u53c2\u6570=jo=" + maskToken(jo) + "===method==" + method);
            ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {
                @Override
                public void onResponse(String s) {
                    LogUtil.getInstance().i("\u53d1\u9001\u8bf7\u6c42\u524d\u672a\u5904\u7406\u7ed3\u679c=====" + s);
                    ResponseData rd;
                    try {
                        rd = ServerAPI.getInstance().parseResponse(s);
                        LogUtil.getInstance().i("\u57ce\u5e02\u4ee4\u7ed3\u679cresult=====method==" + method + rd.getResult());
                        if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {
                            VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                            // Same flag split as the other overloads, except that the failure
                            // branch also fills data, so callers can read an error payload.
                            if (volleyNewResult.isFlag()) {
                                sr.setFlag(true);
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                                sr.setJsMethod(jsMethod);
                            } else {
                                sr.setFlag(false);
                                sr.setErrorCode(String.valueOf(volleyNewResult.getErrCode()));
                                sr.setErrorName(volleyNewResult.getErrMsg());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                                sr.setJsMethod(jsMethod);
                                // 错误码20008、20014时清除用户信息并通知退出登录
                                if ((20008 == volleyNewResult.getErrCode() || 20014 == volleyNewResult.getErrCode()) && app.isLogin()) {
                                    app.setString("userPhone", "");
                                    app.setString("user_certify", "");
                                    app.setString("loginName", "");
                                    app.setString("userId", "");
                                    app.setString("is_volunteer", "");
                                    app.setString("positionX", "");
                                    app.setString("positionY", "");
                                    app.setString("invite_code", "");
                                    // Here this is the anonymous listener, registered only for the
                                    // duration of the post.
                                    mBasicBus.register(this);
                                    mBasicBus.post("exit_login");
                                    mBasicBus.unregister(this);
                                }
                            }
                        } else {
                            sr.setFlag(false);
                            sr.setErrorCode("100000");
                            sr.setErrorName("\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
                            sr.setJsMethod(jsMethod);
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance().i("volley\u63a5\u53e3\u6570\u636e\u89e3\u6790\u5f02\u5e38message=" + e.getMessage());
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6cd5\u8bbf\u95ee\uff01");
                        sr.setJsMethod(jsMethod);
                    }
                    // Delivers and releases the key; the dismiss() call that follows then closes
                    // the dialog whether or not other keys remain.
                    sendHandleMessage(msgWhat, sr, msg);
                    dismiss();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    LogUtil.getInstance().i("volley\u63a5\u53e3\u8bbf\u95ee\u5f02\u5e38message=" + volleyError.getMessage() + volleyError.getLocalizedMessage());
                    // Same error-to-code mapping as the other overloads, logged first with the
                    // Volley messages.
                    if (volleyError instanceof NetworkError) {// 地址无法访问
                        sr.setFlag(false);
                        sr.setErrorCode("100002");
                        sr.setErrorName("\u670d\u52a1\u5668\u5730\u5740\u65e0\u6cd5\u8bbf\u95ee\uff01");
                    } else if (volleyError instanceof TimeoutError) {//链接超时
                        sr.setFlag(false);
                        sr.setErrorCode("100003");
                        sr.setErrorName("\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    } else if (volleyError instanceof ServerError) {// 服务器链接错误
                        sr.setFlag(false);
                        sr.setErrorCode("100001");
                        sr.setErrorName("\u670d\u52a1\u7aef\u8fde\u63a5\u9519\u8bef\uff01");
                    } else {// 未知错误
                        sr.setFlag(false);
                        sr.setErrorCode("100000");
                        sr.setErrorName("\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\uff01");
                    }
                    sr.setJsMethod(jsMethod);
                    // Releases the request key on failure too, so a failed request never leaves
                    // the list non-empty.
                    sendHandleMessage(msgWhat, sr, msg);
                    dismiss();
                }
            });
        }
    }

    /**
     * Closes the dialog only when the context is an Activity that is not finishing and the dialog
     * exists and is showing; with any other context it never closes it.
     */
    public void dismiss() {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (!act.isFinishing() && pDialog != null && pDialog.isShow()) {
                pDialog.dismiss();
            }
        }
    }

    // 增加对话框个数,+1
    private int addShowCount() {
        // Prefix increment inside the lock, so the returned value is the new count.
        synchronized (this) {
            return ++mShowCount;
        }
    }

    // 减少对话框个数,-1
    private int subShowCount() {
        synchronized (this) {
            return --mShowCount;
        }
    }

    // 设置是否回传handler消息
    private void setisShowDialog(boolean isShowDialog) {
        // Setting false makes the next delivery silent once; see isHanlerBack.
        isHanlerBack = isShowDialog;
    }

    // 增加请求key
    private void addRequestKey(int msgWhat) {
        // Guarded by requestKey rather than this, so it never contends with the mCancelWhat
        // accessors.
        synchronized (requestKey) {
            mRequestKey.add(String.valueOf(msgWhat));
        }
    }

    // 删除请求key
    public void removeRequestKey(int key) {
        // String.valueOf makes List.remove match by content and remove the first equal entry, not
        // an index.
        synchronized (requestKey) {
            mRequestKey.remove(String.valueOf(key));
        }
    }

    /**
     * 获取值
     *
     * @return 取消请求的请求码
     */
    public synchronized int getmCancelWhat() {
        // Synchronized because the back-press callback writes mCancelWhat from the dialog while
        // requests may read it.
        return mCancelWhat;
    }

    public synchronized void setmCancelWhat(int mCancelWhat) {
        this.mCancelWhat = mCancelWhat;
    }

    /**
     * 解析responseHead/body形式的json结果到SoapResult
     */
    private void resolutionJson2(SoapResult sr, ResponseData rd) {
        // Reads a {"responseHead":{...},"body":...} result: code "100100" means success, body
        // becomes data and responseHead.message becomes the error text.
        String flag;
        String data = "";
        String result = "";
        if (com.iflytek.mobilex.utils.StringUtils.isNotBlank(rd.getResult())) {
            // 接口结果形式：json
            JsonObject resultJson = new com.google.gson.JsonParser().parse(rd.getResult().toString()).getAsJsonObject();
            JsonObject responseHead = resultJson.getAsJsonObject("responseHead");
            // The code is compared as a string; for example a head with code "100200" leads to
            // flag "false".
            if ("100100".equals(responseHead.get("code").getAsString())) {
                flag = "true";
            } else {
                flag = "false";
            }
            try {
                // A missing body makes get return null and toString throw; the empty catch leaves
                // data as "".
                data = resultJson.get("body").toString();
            } catch (Exception e) {
            }
            {
                // A missing message leaves result as "", logs an error, and parsing continues.
                JsonElement je = responseHead.get("message");
                try {
                    if (je != null) {
                        result = je.getAsString();
                    } else {
                        throw new RuntimeException();
                    }
                } catch (Exception e) {
                    Log.e("VolleyUtils", "msg not exit");
                }
            }
        } else {
            flag = "false";
            data = "";
            // An empty result gets flag "false" and fixed message text.
            result = "\u8bf7\u6c42\u9519\u8bef";
        }
        if ("true".equals(flag)) {
            sr.setFlag(true);
            sr.setData(data);
            sr.setJsMethod(jsMethod);
        } else {
            sr.setFlag(false);
            // On failure the error code stored is the flag string itself, "false", not the code
            // from responseHead.
            sr.setErrorCode(flag);
            sr.setErrorName(result);
            sr.setJsMethod(jsMethod);
        }

    }
}
