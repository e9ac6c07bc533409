/*
 * Turns strings into AES ciphertext encoded as single-line Base64 and back again, using one fixed
 * key held in a static field; decode expects exactly the output of encode.
 */
package com.iflytek.cip.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：本地保存的账号字段与偏好设置值加密存储，结果为Base64文本。
 * 空值原样返回。
 */
public class AESEncryptorUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "CIP_LOCAL_STORE_".getBytes(UTF_8), "AES");

    public static String encode(String value) throws Exception {
        if (value == null || value.length() == 0) {
            return value;
        }
        // A new Cipher is made on each call because Cipher instances are not thread-safe.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        // NO_WRAP keeps the result on one line, and decode must use the same flag.
        return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String value) throws Exception {
        if (value == null || value.length() == 0) {
            return value;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), UTF_8);
    }
}
