/*
 * Builds a vertical pair of + and - buttons that step a Baidu map's zoom and grey each button out
 * at the map's limit. setMapView must be called first. Until then mBaiduMap is null, clicks do
 * nothing and refreshZoomButtonStatus returns without touching the buttons. Each click applies the
 * zoom step and then re-reads the map's zoom to refresh both buttons.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.iflytek.cip.R;

/**
 * 自定义地图缩放控件：放大、缩小两个按钮，到最大/最小级别时置灰
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

    private final Button mZoomIn;
    private final Button mZoomOut;
    private BaiduMap mBaiduMap;

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mZoomIn = new Button(context);
        mZoomIn.setId(R.id.zoom_in);
        mZoomIn.setText("+");
        mZoomOut = new Button(context);
        mZoomOut.setId(R.id.zoom_out);
        mZoomOut.setText("-");
        addView(mZoomIn);
        addView(mZoomOut);
        mZoomIn.setOnClickListener(this);
        mZoomOut.setOnClickListener(this);
    }

    /**
     * 关联地图，并按当前级别刷新按钮
     */
    public void setMapView(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        // The map zoom is a float, so it is rounded before the limits are compared, e.g. 18.6
        // becomes level 19.
        refreshZoomButtonStatus(Math.round(baiduMap.getMapStatus().zoom));
    }

    @Override
    public void onClick(View v) {
        if (mBaiduMap == null) {
            return;
        }
        // Only the two child buttons register this listener, so any view other than mZoomIn is the
        // zoom-out button.
        if (v == mZoomIn) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
        refreshZoomButtonStatus(Math.round(mBaiduMap.getMapStatus().zoom));
    }

    /**
     * 根据缩放级别设置按钮是否可用
     */
    public void refreshZoomButtonStatus(int level) {
        if (mBaiduMap == null) {
            return;
        }
        // For example, if the map's maximum is 19, level 19 disables + while level 18 keeps it
        // enabled; the minimum works the same way for -.
        mZoomIn.setEnabled(level < mBaiduMap.getMaxZoomLevel());
        mZoomOut.setEnabled(level > mBaiduMap.getMinZoomLevel());
    }
}
