/*
 * Pulls the dictation text out of one JSON result string; callers always get a string, empty when
 * nothing could be read.
 */
package com.iflytek.detection.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析：结果JSON的 ws 数组按顺序每段取第一个候选词 cw[0].w，拼成文字
 * 如 {"sn":1,"ls":true,"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]} 解析为 "今天天气"
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            // A missing "ws" array gives null, so the loop never runs and the result is empty.
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            DetectLogUtil.getInstance().e("parseIatResult " + e.getMessage());
        }
        return text.toString();
    }
}
