package com.iflytek.cip.bean.event;

/**
 * 刷新CrossWebFragment
 */

public class RefreshCrossWebEvent {
}
