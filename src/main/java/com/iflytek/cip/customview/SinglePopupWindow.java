/*
 * Keeps the item list and builds the real popup lazily on the first show(), then reuses it for
 * later shows. Selecting an item closes the popup and reports the item's type id, name and
 * position to the listener, if one is set.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.PhotoTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选弹框：在标题栏下面列出各项的名称，点选一项后回调并关闭。
 * 可在后台线程创建（只记下数据），弹框本身在第一次 show 时（主线程）才建。
 */
public class SinglePopupWindow {

    public interface OnItemSelectedListener {
        void onSelected(String typeId, String name, int postion);
    }

    private final List<PhotoTypeBean> mItems;
    private final Context mContext;
    private OnItemSelectedListener mListener;
    private PopupWindow mPopupWindow;

    public SinglePopupWindow(List<PhotoTypeBean> items, Context context) {
        mItems = items;
        mContext = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** 在 anchor 下面弹出 */
    public void show(View anchor) {
        // Names are read from mItems only on the first show; later shows reuse the same list view.
        if (mPopupWindow == null) {
            List<String> names = new ArrayList<String>();
            for (PhotoTypeBean item : mItems) {
                names.add(item.getName());
            }
            ListView list = new ListView(mContext);
            list.setBackgroundResource(R.color.white);
            list.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_single_popup, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopupWindow.dismiss();
                    if (mListener != null) {
                        // Positions match because the names were built from mItems in the same
                        // order.
                        PhotoTypeBean item = mItems.get(position);
                        mListener.onSelected(item.getTypeId(), item.getName(), position);
                    }
                }
            });
            mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background drawable is what lets outside touches dismiss the popup on
            // older platform versions.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.showAsDropDown(anchor);
    }
}
