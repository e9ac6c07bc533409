/*
 * Holds a message as strings exposed through getters only; content is stored but has no getter
 * here.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 一条消息（系统通知或个人消息）：id、标题、内容、时间、已读状态（0未读 1已读）、扩展信息（跳转用的JSON）
 */
public class MsgSysContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mid;
    private String title;
    private String content;
    private String createTime;
    private String readStatus;
    private String extend;

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * This is a string, so compare it as text with "0" or "1".
     */
    public String getReadStatus() {
        return readStatus;
    }

    public String getExtend() {
        return extend;
    }
}
