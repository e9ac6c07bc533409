/*
 * Event that carries a single string, stored as webviewJsMethod at construction and exposed only
 * through its getter.
 */
package com.iflytek.cip.bean.event;

public class VoiceToWebViewEvent {
    private String webviewJsMethod;
    public VoiceToWebViewEvent(String webviewJsMethod) {
        this.webviewJsMethod = webviewJsMethod;
    }

    public String getWebviewJsMethod() {
        return webviewJsMethod;
    }
}
