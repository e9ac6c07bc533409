/*
 * Shows a third-party web page inside the hybrid web activity. onCreate sets the cross layout,
 * shows the floating back button that finishes the screen, and loads the address from the
 * "thirdUrl" extra into the container that buildWebContainer returns.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.cip.R;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

public class ThirdUrlActivity extends BaseWebActivity {

    private XCMoveView moveiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);
        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
        moveiv.setVisibility(View.VISIBLE);
        //设置返回按钮点击事件
        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
            @Override
            public void onClickListenerPlus(View v) {
                ThirdUrlActivity.this.finish();
            }
        });
        //接收第三方网页地址
        final String thirdUrl = getIntent().getStringExtra("thirdUrl");
        loadUrl(thirdUrl);
    }


    @Override
    protected ViewGroup buildWebContainer() {
        // Looks the container up in the layout set in onCreate, so it returns nothing useful
        // before setContentView has run.
        return (ViewGroup) findViewById(R.id.cross_container);
    }

}
