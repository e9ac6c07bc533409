/*
 * Read-only result model with no setters, so its fields are filled by reflection, as Gson does.
 * Keys absent from the response leave the defaults false, null, 0 and null.
 */
package com.iflytek.cip.util;

import com.google.gson.JsonElement;

/**
 * 后台接口返回的结果：{"flag":true,"data":...} 或 {"flag":false,"errCode":...,"errMsg":"..."}
 * data 保持为JSON树，重新序列化时数字等原样输出
 */
public class VolleyNewResult {

    private boolean flag;
    private JsonElement data;
    private int errCode;
    private String errMsg;

    public boolean isFlag() {
        return flag;
    }

    public JsonElement getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
