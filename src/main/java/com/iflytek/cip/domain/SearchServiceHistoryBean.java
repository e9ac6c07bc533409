/*
 * Holds a single search text, set through its only setter.
 */
package com.iflytek.cip.domain;

/**
 * 服务搜索历史中的一条搜索条件
 */
public class SearchServiceHistoryBean {

    private String condition;

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
