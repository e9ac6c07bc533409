/*
 * Read-only holder for the channel and signature fields of a response.
 */
package com.iflytek.cip.bean;

/**
 * 微脉免登录签名接口返回的数据
 */
public class WeiMaiData {

    private String channel;
    private String signature;

    public String getChannel() {
        return channel;
    }

    public String getSignature() {
        return signature;
    }
}
