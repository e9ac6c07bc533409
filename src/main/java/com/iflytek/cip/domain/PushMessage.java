/*
 * A read-only push payload with only getters; fields stay null unless filled from outside, and
 * actionParam values are untyped Objects that readers must cast.
 */
package com.iflytek.cip.domain;

import java.util.Map;

/**
 * 推送消息：标题、内容、业务类型，是否跳转（isAction 为 "1" 时按 actionParam 的 goPath/type/url 跳转）
 */
public class PushMessage {

    private String title;
    private String content;
    private String businessType;
    private String isAction;
    private Map<String, Object> actionParam;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getIsAction() {
        return isAction;
    }

    public Map<String, Object> getActionParam() {
        return actionParam;
    }
}
