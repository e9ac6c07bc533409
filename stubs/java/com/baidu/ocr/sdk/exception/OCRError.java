/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.exception.OCRError).
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public static final int NO_TOKEN = 110;
    public static final int IMAGE_UNREADABLE = 216201;
    public static final int NO_ID_CARD = 216633;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
