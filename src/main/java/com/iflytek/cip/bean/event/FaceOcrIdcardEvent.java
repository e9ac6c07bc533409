/*
 * Event that carries one ID card number string, set once when the event is constructed.
 */
package com.iflytek.cip.bean.event;

/**
 * 人脸识别传递身份证号码
 */

public class FaceOcrIdcardEvent {

    private String mIdCard;
    public FaceOcrIdcardEvent(String idCard) {
        this.mIdCard = idCard;
    }

    public String getmIdCard() {
        return mIdCard;
    }

}
