/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.IdentityResult):
 * the JSON answer of an identity (face) session.
 */
package com.iflytek.cloud;

public class IdentityResult {
    private final String json;

    public IdentityResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
