/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk.model.IDCardResult): the fields read from an
 * ID card picture.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final String idCardSide;
    /**
     * Unlike Baidu's, holds no name or address fields.
     */
    private final Word idNumber;

    public IDCardResult(String idCardSide, Word idNumber) {
        this.idCardSide = idCardSide;
        this.idNumber = idNumber;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    @Override
    public String toString() {
        return "IDCardResult{idCardSide=" + idCardSide + ", idNumber=" + idNumber + "}";
    }
}
