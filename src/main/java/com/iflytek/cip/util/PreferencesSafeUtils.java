/*
 * Stores values in SharedPreferences through one shared PreferencesUtils instance. Strings go
 * through AESEncryptorUtils on the way in and on the way out, while ints, longs, floats and
 * booleans pass straight through. putString encodes before writing and both getString overloads
 * decode after reading, so a string key must be written and read only through this class for the
 * round trip to match.
 */
package com.iflytek.cip.util;

import android.content.Context;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;

/**
 * SharedPreferences工具类
 * String值加密存储
 *
 */
public class PreferencesSafeUtils {

	/**
	 * One instance, created at class load and used by every static method.
	 */
	static PreferencesUtils preferencesUtils = new PreferencesUtils();
	

	public static boolean putString(Context context, String key, String value) {
		return preferencesUtils.putString(context, key, encode(value));
	}

	public static String getString(Context context, String key) {
		return decode(preferencesUtils.getString(context, key));
	}

	public static String getString(Context context, String key, String defValue) {
		// The default is also passed to decode, so a default longer than three characters is run
		// through AES decoding as well; if that throws, the default comes back unchanged.
		return decode(preferencesUtils.getString(context, key, defValue));
	}

	public static boolean putInt(Context context, String key, int value) {
		return preferencesUtils.putInt(context, key, value);
	}

	public static int getInt(Context context, String key) {
		return preferencesUtils.getInt(context, key);
	}

	public static int getInt(Context context, String key, int defValue) {
		return preferencesUtils.getInt(context, key, defValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return preferencesUtils.putLong(context, key, value);
	}

	public static long getLong(Context context, String key) {
		return preferencesUtils.getLong(context, key);
	}

	public static long getLong(Context context, String key, long defValue) {
		return preferencesUtils.getLong(context, key, defValue);
	}

	public static boolean putFloat(Context context, String key, float value) {
		return preferencesUtils.putFloat(context, key, value);
	}

	public static float getFloat(Context context, String key) {
		// This overload supplies -1.0f as the fallback for a missing key instead of delegating to
		// a two-argument getter.
		return preferencesUtils.getFloat(context, key, -1.0f);
	}

	public static float getFloat(Context context, String key, float defValue) {
		return preferencesUtils.getFloat(context, key, defValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return preferencesUtils.putBoolean(context, key, value);
	}

	public static boolean getBoolean(Context context, String key) {
		return preferencesUtils.getBoolean(context, key);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferencesUtils.getBoolean(context, key, defValue);
	}

	private static String encode(String value) {
		try {
			value = AESEncryptorUtils.encode(value);
		} catch (Exception e) {
			// On failure the stack trace is printed and the unencoded value is returned, so
			// putString writes it as given.
			e.printStackTrace();
		}
		return value;
	}

	// 空值或长度不超过3的值按原样返回
	private static String decode(String value) {
		try {
			if(!StringUtils.isEmpty(value)){
				if(value.length() > 3){
					value = AESEncryptorUtils.decode(value);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
}
