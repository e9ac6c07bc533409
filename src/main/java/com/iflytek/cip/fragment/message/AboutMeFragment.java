/*
 * A MsgListFragment that lists messages of type "2" through the SYSTEM_MSG_LIST request.
 */
package com.iflytek.cip.fragment.message;

import com.iflytek.cip.util.SysCode;

/**
 * 与我相关的通知
 */
public class AboutMeFragment extends MsgListFragment {

    @Override
    protected String listMethod() {
        return SysCode.REQUEST_CODE.SYSTEM_MSG_LIST;
    }

    @Override
    protected String msgType() {
        return "2";
    }
}
