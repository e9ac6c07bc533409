/*
 * System-notice tab of the shared message list, requesting SYSTEM_MSG_LIST with message type "1".
 */
package com.iflytek.cip.fragment.message;

import com.iflytek.cip.util.SysCode;

/**
 * 系统通知
 */
public class SystemMsgFragment extends MsgListFragment {

    @Override
    protected String listMethod() {
        return SysCode.REQUEST_CODE.SYSTEM_MSG_LIST;
    }

    @Override
    protected String msgType() {
        return "1";
    }
}
