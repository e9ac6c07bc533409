/*
 * Exposes only getters, and no code here assigns the fields, so each stays null unless filled from
 * outside; callers must allow for null in any of them.
 */
package com.iflytek.cip.domain;

import java.util.Map;

/**
 * H5页面通过插件传来的请求：参数集合，以及跳转、鉴权等附加信息
 */
public class JsRequest {

    private Map<String, String> params;
    private String isAuth;
    private String type;
    private String jumpUrl;
    private String pageType;
    private String thirdUrl;
    private String requestCode;

    /**
     * Returns the map itself, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public String getType() {
        return type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public String getThirdUrl() {
        return thirdUrl;
    }

    public String getRequestCode() {
        return requestCode;
    }
}
