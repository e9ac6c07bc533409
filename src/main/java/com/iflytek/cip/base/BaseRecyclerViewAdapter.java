/*
 * Abstract RecyclerView adapter that requires every subclass to accept an item click listener and
 * a long-click listener, so callers can wire both through the base type.
 */
package com.iflytek.cip.base;

import android.support.v7.widget.RecyclerView;

import com.iflytek.cip.interfaces.RecyclerOnItemLongClickListener;
import com.iflytek.cip.interfaces.RecyclerOnItemclickListener;

/**
 * RecyclerView适配器基类：子类提供条目点击、长按监听
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setOnItemClickListener(RecyclerOnItemclickListener recyclerOnItemclickListener);

    public abstract void setOnItemLongClickListener(RecyclerOnItemLongClickListener recyclerOnItemLongClickListener);
}
