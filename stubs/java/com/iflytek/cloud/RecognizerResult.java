/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.RecognizerResult):
 * one piece of a dictation result, as JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
