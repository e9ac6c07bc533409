/*
 * A plain mutable holder with a getter and setter per field and no logic, so every field stays
 * null until set. Parsed route parts (app, service, type, url, params) sit beside data supplied by
 * the page: the extras map, a callback id, a page address and a request code.
 */
package com.iflytek.cip.domain;

import java.util.Map;

/**
 * 路由信息：由路由地址 ct://服务@类型@地址@参数 解析而来，另有页面传来的参数与回调
 */
public class AppInfo {

    // 应用标识，ct
    private String app;

    // 服务：LocalService 本地服务、ThirdService 第三方服务
    private String service;

    // 类型：app、html、h5zip
    private String type;

    // 本地服务的地址（界面名）
    private String url;

    // 地址后面的参数
    private String params;

    // 页面传来的参数，作为Intent的附加数据
    private Map<String, String> intnetParams;

    // 页面回调id
    private String callbackMethod;

    // 要打开的页面地址（extra_url）
    private String pageName;

    // 以startActivityForResult打开时的请求码
    private Integer requestCode;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Returns the stored map itself, so changes made through it affect this object.
     */
    public Map<String, String> getIntnetParams() {
        return intnetParams;
    }

    public void setIntnetParams(Map<String, String> intnetParams) {
        this.intnetParams = intnetParams;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Boxed, so it can stay null when no request code was set.
     */
    public Integer getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
    }
}
