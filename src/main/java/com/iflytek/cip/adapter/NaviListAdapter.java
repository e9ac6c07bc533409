/*
 * Adapts a list of route step texts to rows showing a 1-based step number and the text, so
 * position 0 shows 1.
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
 * 路线详情：每一步的序号与说明
 */
public class NaviListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<String> mSteps;

    /**
     * The list is held, not copied. Changes to it appear after notifyDataSetChanged.
     */
    public NaviListAdapter(Context context, List<String> steps) {
        mInflater = LayoutInflater.from(context);
        mSteps = steps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mSteps == null ? 0 : mSteps.size();
    }

    @Override
    public Object getItem(int position) {
        return mSteps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both text fields are always rewritten, so no stale step
        // remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_navi_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_step_index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_step)).setText(mSteps.get(position));
        return convertView;
    }
}
