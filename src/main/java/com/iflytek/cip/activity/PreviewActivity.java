/*
 * Shows one image from the imageurl extra in a zoomable PhotoView and closes on a tap. Unlike
 * BigImageActivity there is no network branch: every path goes to the app's own ImageLoader.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.util.ImageLoader;

/**
 * 选图界面点开的单张图片预览（imageurl：图片路径），可缩放，点一下关闭。
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        PhotoView photoView = (PhotoView) findViewById(R.id.pv_preview);
        photoView.enable();
        String imageUrl = getIntent().getStringExtra("imageurl");
        // Without imageurl the view stays empty but still closes when tapped.
        if (imageUrl != null) {
            ImageLoader.getInstance().loadImage(imageUrl, photoView);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
