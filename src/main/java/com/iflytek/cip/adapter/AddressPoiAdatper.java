/*
 * Lists Baidu PoiInfo search results in a RecyclerView, showing each entry's address field and
 * reporting row taps by position. The caller supplies the list at construction and a click
 * listener through setOnItemClickListener. Each bind sets a new click handler on the row, which
 * forwards the bound position. Long-click listeners are accepted but not stored.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.iflytek.cip.R;
import com.iflytek.cip.base.BaseRecyclerViewAdapter;
import com.iflytek.cip.interfaces.RecyclerOnItemLongClickListener;
import com.iflytek.cip.interfaces.RecyclerOnItemclickListener;

import java.util.List;

/**
 * 地图地址信息搜索adapter
 */
public class AddressPoiAdatper extends BaseRecyclerViewAdapter {

    private RecyclerOnItemclickListener recyclerOnItemclickListener;
    private List<PoiInfo> addressList;
    private Context mContext;

    /**
     * The list is stored as given, not copied, so the caller's later changes show after a notify
     * call.
     */
    public AddressPoiAdatper(Context mContext, List<PoiInfo> list) {
        this.mContext = mContext;
        this.addressList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_poi, parent, false);
        return new DefaultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DefaultViewHolder) {
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            // getItemCount returns 0 for a null or empty list, so binding does not run for one.
            if (addressList != null && addressList.size() > 0) {
                // Only the POI's address is shown, not its name.
                defaultViewHolder.addressName.setText(addressList.get(position).address);
                defaultViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before setOnItemClickListener is ignored; otherwise the listener
                        // gets the bind-time position as an index into the caller's list.
                        if (recyclerOnItemclickListener != null) {
                            recyclerOnItemclickListener.onItemClick(v, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return (addressList != null && addressList.size() > 0) ? addressList.size() : 0;
    }

    @Override
    public void setOnItemClickListener(RecyclerOnItemclickListener recyclerOnItemclickListener) {
        this.recyclerOnItemclickListener = recyclerOnItemclickListener;
    }

    /**
     * The listener is discarded, so this adapter reports no long clicks.
     */
    @Override
    public void setOnItemLongClickListener(RecyclerOnItemLongClickListener recyclerOnItemLongClickListener) {

    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        public TextView addressName;
        public RelativeLayout parent;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in adapter_address_poi, or the fields stay null and binding
            // throws.
            parent = (RelativeLayout) itemView.findViewById(R.id.poi_address_parent);
            addressName = (TextView) itemView.findViewById(R.id.poi_address_name);
        }
    }
}
