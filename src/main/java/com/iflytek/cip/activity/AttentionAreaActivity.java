/*
 * Opens the local attention-area page in the shared CommonWebActivity screen and ignores any url
 * extra.
 */
package com.iflytek.cip.activity;

/**
 * 关注区域：本地页面包中的 attention-area.html
 */
public class AttentionAreaActivity extends CommonWebActivity {

    @Override
    protected String pageUrl() {
        return "public/wcportal/0.0.1/page/attention-area.html";
    }
}
