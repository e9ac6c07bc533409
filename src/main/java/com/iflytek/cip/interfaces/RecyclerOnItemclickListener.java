/*
 * Callback an adapter calls when the item at a position is tapped.
 */
package com.iflytek.cip.interfaces;

import android.view.View;

public interface RecyclerOnItemclickListener {

	/**
	 * RecyclerView点击事件监听器
	 */
	public void onItemClick(View view, int position);
}
