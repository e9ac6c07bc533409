/*
 * Personal-message tab of the shared message list, requesting PERSONAL_MSG_CONTENT_LIST with
 * message type "3".
 */
package com.iflytek.cip.fragment.message;

import com.iflytek.cip.util.SysCode;

/**
 * 个人消息（私信）
 */
public class PersonalMsgFragment extends MsgListFragment {

    @Override
    protected String listMethod() {
        return SysCode.REQUEST_CODE.PERSONAL_MSG_CONTENT_LIST;
    }

    @Override
    protected String msgType() {
        return "3";
    }
}
