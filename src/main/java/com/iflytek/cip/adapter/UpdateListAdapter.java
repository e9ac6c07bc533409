/*
 * Shows each update note string as one row, using the inflated row view itself as the TextView.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.cip.R;

import java.util.List;

/**
 * 版本更新说明列表，每行一条说明
 */
public class UpdateListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, because getCount calls size() directly.
     */
    private List<String> list;

    public UpdateListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item_update must have a TextView as its root, since getView casts the whole row view to
        // TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_update, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
