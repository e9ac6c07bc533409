/*
 * Shows one kind of message as a list fetched from the server, with the endpoint and type supplied
 * by subclasses through listMethod() and msgType(). onResume sends the request each time the page
 * comes back. handleMessage, called on the Handler given to VolleyUtil, replaces the shared
 * messages list, updates the empty text and refreshes the adapter. Tapping a row hands that
 * MsgSysContent to SystemMsgDetailActivity, and the next resume posts "change" on MessageBus
 * before reloading.
 */
package com.iflytek.cip.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.SystemMsgDetailActivity;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表（消息页的一个标签）：从服务端取本类消息，点击进入详情；
 * 从详情返回时重新加载，并通知消息页刷新未读数（"change"）
 */
public abstract class MsgListFragment extends Fragment implements Handler.Callback {

    /**
     * Tags the list request so handleMessage can tell its reply apart from other messages on the
     * same Handler.
     */
    private static final int LOAD_LIST = 4102;

    /**
     * Single backing list shared by the adapter and the click listener; it is cleared and filled
     * only in handleMessage, so row positions index into it.
     */
    private final List<MsgSysContent> messages = new ArrayList<MsgSysContent>();
    private VolleyUtil mVolleyUtil;
    private BaseAdapter adapter;
    private TextView emptyView;
    /**
     * False until the first onResume, so the first load does not post "change"; every later
     * resume, such as returning from the detail page, does.
     */
    private boolean loaded;

    /** 取列表的接口 */
    protected abstract String listMethod();

    /** 消息类型，传给接口 */
    protected abstract String msgType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        emptyView = (TextView) view.findViewById(R.id.msg_empty);
        ListView list = (ListView) view.findViewById(R.id.msg_list);
        adapter = new MsgAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), SystemMsgDetailActivity.class);
                intent.putExtra("msgSysContent", messages.get(position));
                startActivity(intent);
            }
        });
        // A new VolleyUtil is built for each view; onResume depends on it, which works because
        // onCreateView runs before onResume in the fragment lifecycle.
        mVolleyUtil = new VolleyUtil(getActivity(), new Handler(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            MessageBus.getBusInstance().post("change");
        }
        loaded = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgType", msgType());
        mVolleyUtil.init(listMethod(), params, LOAD_LIST, false, false, "");
    }

    @Override
    public boolean handleMessage(Message msg) {
        SoapResult result = (SoapResult) msg.obj;
        // isAdded() drops replies that arrive after the fragment has left its activity, when its
        // views may no longer be usable.
        if (msg.what == LOAD_LIST && isAdded()) {
            // Cleared on both branches, so a failed request leaves an empty list showing the error
            // text rather than stale rows.
            messages.clear();
            if (result.isFlag()) {
                List<MsgSysContent> list = new Gson().fromJson(result.getData(),
                        new TypeToken<List<MsgSysContent>>() {
                        }.getType());
                // A null result from Gson leaves the list empty.
                if (list != null) {
                    messages.addAll(list);
                }
                emptyView.setText(R.string.msg_empty);
            } else {
                emptyView.setText(result.getErrorName());
            }
            // The empty view, holding either the empty notice or the server error, shows only when
            // there are no rows.
            emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
        // Returning false lets the Handler also pass the message on to its own handleMessage.
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroyView();
    }

    private class MsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so every field below is reset for the current item.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
            MsgSysContent item = messages.get(position);
            ((TextView) view.findViewById(R.id.msg_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.msg_time)).setText(item.getCreateTime());
            // The unread marker shows for readStatus "0"; INVISIBLE rather than GONE keeps its
            // space in the row layout.
            view.findViewById(R.id.msg_unread).setVisibility("0".equals(item.getReadStatus()) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
