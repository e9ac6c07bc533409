package com.iflytek.cip;

/**
 * <p>
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.iflytek.smartcangzhou";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 1004;
	public static final String VERSION_NAME = "1.3";
	// Fields from build type: release
	public static final boolean ROUTE_ENC = true;
	public static final String ROUTE_URL = "http://203.0.113.10:80/mserver";
	public static final String HTML_VERSION = "1.4";
	public static final int HTML_VERSION_DEL = 1004;
	public static final int DATABASE_VERSION = 2;
	public static final int DEV_MODE = 0;
	public static final boolean CROSS_LOG = true;
	public static final boolean ERROR_LOG = true;
	public static final boolean ERROR_OPEN = true;
	public static final String ROOT_FILE = "iFlytek_CIP_CZ";
	public static final String AreaId = " ";
}
