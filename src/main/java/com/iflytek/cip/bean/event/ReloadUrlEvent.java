package com.iflytek.cip.bean.event;

/**
 * 网络恢复之后，重新加载URL
 */

public class ReloadUrlEvent {
}
