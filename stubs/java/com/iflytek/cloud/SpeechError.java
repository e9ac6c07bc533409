/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.SpeechError):
 * an error code with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** 没有说话 */
    public static final int NO_SPEECH = 10118;
    /** 该用户没有注册的人脸模型 */
    public static final int NO_MODEL = 10116;
    /** 数据无法识别（不是图片） */
    public static final int INVALID_DATA = 10109;
    /** 引擎未初始化（未调用 SpeechUtility.createUtility） */
    public static final int NOT_INIT = 21001;

    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    /**
     * Only these four codes are described in this stub and every other code reads as unknown,
     * whereas the SDK gives its own description for each of its error codes.
     */
    private static String describe(int code) {
        switch (code) {
            case NO_SPEECH: return "您好像没有说话哦";
            case NO_MODEL: return "没有找到该用户的模型";
            case INVALID_DATA: return "无效的数据";
            case NOT_INIT: return "没有初始化";
            default: return "未知错误";
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + errorCode + ")" : getMessage();
    }
}
