/*
 * Callback through which a chosen AreaBean is handed back so the listener can refresh.
 */
package com.iflytek.cip.util;

import com.iflytek.cip.domain.AreaBean;

/**
 * 选择地区后的回调
 */
public interface OnItemListener {

    void refresh(AreaBean area);
}
