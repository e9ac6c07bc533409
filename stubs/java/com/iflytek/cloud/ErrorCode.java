/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.ErrorCode): the codes its
 * calls return (other codes are SpeechError's).
 */
package com.iflytek.cloud;

public class ErrorCode {
    /**
     * Only SUCCESS is defined in this stub; the SDK's ErrorCode class also names its error codes
     * as constants.
     */
    public static final int SUCCESS = 0;
}
