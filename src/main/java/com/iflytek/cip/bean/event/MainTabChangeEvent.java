/*
 * Serializable event that holds a tab index as a String, fixed at construction and read through
 * getTabIndex.
 */
package com.iflytek.cip.bean.event;

import java.io.Serializable;

/**
 * Tab 切换
 */

public class MainTabChangeEvent implements Serializable{
    private String tabIndex;
    public MainTabChangeEvent(String tabIndex){
        this.tabIndex = tabIndex;
    }

    public String getTabIndex() {
        return tabIndex;
    }
}
