/*
 * Adapts Baidu map POI search results to numbered rows with name, address and the distance from
 * the last location given to notifyData. That location is kept only in mLocation and read in
 * getView, so no row shows a distance until notifyData supplies one.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.cip.R;

import java.util.List;
import java.util.Locale;

/**
 * 周边检索结果列表：序号、名称、地址、与当前位置的距离
 */
public class NearByResultAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<PoiInfo> mInfos;
    /**
     * Null until notifyData is called; while it is null, every distance cell is blank.
     */
    private LatLng mLocation;

    public NearByResultAdapter(Context context, List<PoiInfo> infos) {
        mInflater = LayoutInflater.from(context);
        mInfos = infos;
    }

    /**
     * 以新的当前位置刷新列表
     */
    public void notifyData(LatLng location) {
        mLocation = location;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_nearby_result, parent, false);
        }
        PoiInfo info = mInfos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.tv_poi_address)).setText(info.address);
        TextView distance = (TextView) convertView.findViewById(R.id.tv_poi_distance);
        // A POI without coordinates also gets a blank distance.
        if (mLocation != null && info.location != null) {
            double meter = DistanceUtil.getDistance(mLocation, info.location);
            // Distances of 1000 m or more are shown in km to one decimal, so 1234 m gives 1.2km.
            // Shorter ones round to whole metres, so 856.4 gives 856m. Locale.CHINA fixes a dot as
            // the decimal separator.
            distance.setText(meter >= 1000 ? String.format(Locale.CHINA, "%.1fkm", meter / 1000)
                    : String.format(Locale.CHINA, "%.0fm", meter));
        } else {
            // Cleared explicitly because a recycled row may still hold another POI's distance.
            distance.setText("");
        }
        return convertView;
    }
}
