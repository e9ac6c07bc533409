/*
 * Shows one page of a shared FastChooseVo list in a grid. Each adapter is fixed to page
 * currentIndex of pageSize items and maps local position p to list index currentIndex * pageSize +
 * p; getItem, getItemId and getView all use that same offset. Views come from item_grid_view and
 * are reused through a ViewHolder kept as the view's tag.
 */
package com.iflytek.cip.adapter.slidePagerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.FastChooseVo;

import java.util.List;

/**
 * 侧滑适配器
 *
 */
public class GridViewAdapter extends BaseAdapter {

    private List<FastChooseVo> subjectList;//传进来的listView list

    private int currentIndex;//当前第几页，从0开始

    private int pageSize;//每一页的项数

    private LayoutInflater layoutInflater;

    /**
     * 按页构造适配器
     *
     * @param context       context
     * @param subjectList   数据列表
     * @param currentIndex  当前页
     * @param pageSize      页大小
     */
    public GridViewAdapter(Context context, List<FastChooseVo> subjectList, int currentIndex, int pageSize) {
        this.subjectList = subjectList;
        this.currentIndex = currentIndex;
        this.pageSize = pageSize;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A full page unless the list ends inside this page, then only the remainder. Example: 10
        // items, pageSize 8: page 0 has 10 > 8, so 8; page 1 has 10 > 16 false, so 10 - 8 = 2.
        return subjectList.size() > (currentIndex + 1) * pageSize ? pageSize : (subjectList.size() - currentIndex * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return subjectList.get(currentIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so ids stay distinct across pages sharing one list.
        return currentIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_grid_view, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int pos = position + currentIndex * pageSize;
        viewHolder.tv_subject.setText(subjectList.get(pos).getName());
        viewHolder.iv_subject.setImageResource(subjectList.get(pos).getIconId());
        return convertView;
    }

    // 侧滑里面的item
    private class ViewHolder {
        private TextView tv_subject;
        private ImageView iv_subject;

        public ViewHolder(View view) {
            // Tagging here lets getView take the holder back from a recycled convertView without
            // another findViewById.
            view.setTag(this);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            iv_subject = (ImageView) view.findViewById(R.id.iv_subject);
        }
    }
}
