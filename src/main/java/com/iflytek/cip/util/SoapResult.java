/*
 * Mutable holder for a request outcome. flag marks success, data carries JSON text, errorCode and
 * errorName describe a failure, and jsMethod names the H5 JavaScript function to answer. All
 * fields stay false or null until they are set.
 */
package com.iflytek.cip.util;

/**
 * 接口请求结果：成功标志、数据（JSON字符串）、错误码与错误信息，以及回传给H5的js方法名
 */
public class SoapResult {

    private boolean flag;
    private String data;
    private String errorCode;
    private String errorName;
    private String jsMethod;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getJsMethod() {
        return jsMethod;
    }

    public void setJsMethod(String jsMethod) {
        this.jsMethod = jsMethod;
    }
}
