/*
 * Displays a list of navigation text lines passed in the launching Intent under "navi_data", with
 * the route type from "route_type" shown as a label above it; the back control closes the screen.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.NaviListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NaviListActivity extends BaseActivity {
    /**
     * The empty list is replaced by the Intent extra, which is null when the extra is absent; the
     * adapter then receives null.
     */
    private List<String> mNaviData = new ArrayList<String>();
    @ViewInject(id = R.id.lv_navi_list)
    private ListView mListView;
    @ViewInject(id = R.id.tv_route_type)
    private TextView mRouteType;
    @ViewInject(id = R.id.btn_back)
    private LinearLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_list);
        getIntent();
        mNaviData = getIntent().getStringArrayListExtra("navi_data");
        // A missing "route_type" extra gives null, which the TextView shows as empty text.
        mRouteType.setText(getIntent().getCharSequenceExtra("route_type"));
        NaviListAdapter mAdapter = new NaviListAdapter(this, mNaviData);
        mListView.setAdapter(mAdapter);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
