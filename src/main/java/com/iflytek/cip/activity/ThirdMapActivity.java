/*
 * Hybrid web screen that loads the URL passed in the thirdUrl extra into the cross_container
 * layout.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.cip.R;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

/**
 *
 *静配电子地图接入界面
 *
 */
public class ThirdMapActivity extends BaseWebActivity {
    private XCMoveView moveiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);
        moveiv = ((XCMoveView) findViewById(R.id.moveback_iv));
        // The draggable back button is hidden, though its tap handler still finishes the activity
        // if it is ever shown.
        moveiv.setVisibility(View.GONE);
        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
            @Override
            public void onClickListenerPlus(View view) {
                finish();
            }
        });
        String thirdUrl = getIntent().getStringExtra("thirdUrl");
        // The extra is passed to loadUrl unchanged, with no check on its value.
        loadUrl(thirdUrl);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.cross_container);
    }
}
