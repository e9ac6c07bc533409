/*
 * Stand-in for the maker's HTTP client (com.iflytek.mobilex.uniform.domain.ResponseData): the
 * server's envelope {"method","status","result","errCode","errMsg"}; result is the method's own
 * JSON reply as a string.
 */
package com.iflytek.mobilex.uniform.domain;

public class ResponseData {

    private String method;
    private int status;
    private String result;
    private String errCode;
    private String errMsg;

    public String getMethod() {
        return method;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
