/*
 * An immutable share payload set once in the constructor; text and imageUrl are stored but have no
 * getters.
 */
package com.iflytek.cip.domain;

/**
 * 分享内容：说明文字、链接、图片地址、标题
 */
public class ShareContent {

    private final String text;
    private final String url;
    private final String imageUrl;
    private final String title;

    public ShareContent(String text, String url, String imageUrl, String title) {
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
