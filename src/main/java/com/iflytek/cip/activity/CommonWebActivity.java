/*
 * Base web screen that loads one page into the cross_container view it hands to BaseWebActivity.
 * It always shows a floating back button and can also show a native title bar. Subclasses pick the
 * page by overriding pageUrl(); the default reads the url extra. Whatever path is returned passes
 * through ConfigParser.parseUrl before loadUrl.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

/**
 * 通用网页界面：加载路由传入的 url 页面；传入 isAddHeader 为 "1" 时显示本地标题栏（标题为 serviceName），
 * 悬浮返回按钮关闭界面
 */
public class CommonWebActivity extends BaseWebActivity {

    /**
     * Only the exact string "1" in isAddHeader shows the title bar. A null or any other value
     * leaves the bar's visibility as the layout sets it.
     */
    private static final String HAS_HEAD = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);
        // One listener is shared by the header back arrow and the floating button, and both only
        // finish the screen.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        if (HAS_HEAD.equals(getIntent().getStringExtra("isAddHeader"))) {
            findViewById(R.id.cross_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cross_title_txt)).setText(getIntent().getStringExtra("serviceName"));
            findViewById(R.id.cross_back).setOnClickListener(close);
        }
        XCMoveView moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
        moveiv.setVisibility(View.VISIBLE);
        moveiv.setOnClickListener(close);
        // pageUrl() is called at the very end of onCreate, so an override can use anything set up
        // above but nothing set later.
        loadUrl(ConfigParser.parseUrl(pageUrl()));
    }

    /**
     * 要加载的页面地址
     */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.cross_container);
    }
}
