/*
 * A Serializable id and title pair, where only the title is exposed through a getter.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 可选标题（帮助与反馈页面给出的标题列表中的一项）
 */
public class SelectTitleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getTitle() {
        return title;
    }
}
