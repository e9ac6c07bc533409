/*
 * Loads the page passed as extra_url, rather than the url extra, in the shared CommonWebActivity
 * screen.
 */
package com.iflytek.cip.activity;

/**
 * 智能交通（InteTraffic）服务界面：加载已解压的服务包页面（extra_url）
 */
public class TrafficActivity extends CommonWebActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("extra_url");
    }
}
