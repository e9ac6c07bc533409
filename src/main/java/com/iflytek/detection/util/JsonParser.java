package com.iflytek.detection.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析：{"ws":[{"cw":[{"w":"词"}]}]} 取每段第一个候选词拼接。
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            DetectLogUtil.getInstance().e("parseIatResult " + e.getMessage());
        }
        return ret.toString();
    }
}
