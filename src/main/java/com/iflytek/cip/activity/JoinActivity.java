/*
 * Opens the local join.html page in the shared CommonWebActivity screen and ignores any url extra.
 */
package com.iflytek.cip.activity;

/**
 * 加入我们：本地页面包中的 join.html
 */
public class JoinActivity extends CommonWebActivity {

    @Override
    protected String pageUrl() {
        return "public/wcportal/0.0.1/page/join.html";
    }
}
