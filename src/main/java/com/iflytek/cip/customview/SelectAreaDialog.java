/*
 * Dialog that requests the area list as soon as it is built and fills its list when the response
 * reaches the handler. areaList backs the click callback and the adapter shows the names, and both
 * are replaced together so that positions match.
 */
package com.iflytek.cip.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.OnItemListener;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页切换地区：列出后台的地区，点选后回调并关闭
 */
public class SelectAreaDialog extends Dialog implements Handler.Callback {

    private OnItemListener listener;
    private List<AreaBean> areaList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public SelectAreaDialog(Context context, OnItemListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_select_area);
        ListView areaView = (ListView) findViewById(R.id.lv_area);
        adapter = new ArrayAdapter<>(context, R.layout.item_select_area, new ArrayList<String>());
        areaView.setAdapter(adapter);
        areaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectAreaDialog.this.listener.refresh(areaList.get(position));
                dismiss();
            }
        });
        // Handler(this) sends the response back to handleMessage; the empty map adds no request
        // parameters.
        new VolleyUtil(context, new Handler(this)).init(SysCode.REQUEST_CODE.HOME_ATTENTIONAREALIST,
                new HashMap<String, String>(), SysCode.HANDLE_MSG.HOME_ATTENTIONAREALIST, false, true, "");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the what check, so every message on this handler must carry a
        // SoapResult.
        SoapResult result = (SoapResult) msg.obj;
        // On failure or another message code the list stays as it was, which is empty before the
        // first success.
        if (msg.what == SysCode.HANDLE_MSG.HOME_ATTENTIONAREALIST && result.isFlag()) {
            areaList = new Gson().fromJson(result.getData(), new TypeToken<List<AreaBean>>() {}.getType());
            adapter.clear();
            for (AreaBean area : areaList) {
                adapter.add(area.getAreaName());
            }
        }
        // Returning false also lets the Handler run its own handleMessage.
        return false;
    }
}
