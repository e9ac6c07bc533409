/*
 * Callback an adapter calls on a long press of the item at a position.
 */
package com.iflytek.cip.interfaces;

import android.view.View;

public interface RecyclerOnItemLongClickListener {

	/**
	 * RecyclerView长按事件监听器
	 */
	public boolean onItemLongClick(View view, int position);
}
