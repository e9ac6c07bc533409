/*
 * Gathers third-party login keys and scopes, the portal base address with the web pages built on
 * it, and the local folder for bundled web pages. Each page address joins CANGZHOU_HEIBEI_MAIN_IP
 * with a fixed path, so changing the base changes every one of them. H5_BASE_PATH reads
 * CIPApplication.mAppContext when the class is initialized. That context must therefore be set
 * before H5_BASE_PATH is first read.
 */
package com.iflytek.cip.util;

import com.iflytek.cip.application.CIPApplication;

/**
 * (初始化配置文件)
 */
public class Constants {
    /**
     * Sina weibo
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth?forcelogin=false";
    /**
     * A comma-separated permission list with no spaces, joined into a single string.
     */
    public static final String SCOPE = "email,"
            + "direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,"
            + "statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";

    /**
     * WeChat
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * CIP
     */
    public static final String CANGZHOU_HEIBEI_MAIN_IP = "http://portal.example/";

    //    家庭信息切换用户
    public static final String USERINFO_DETAIL_URL = CANGZHOU_HEIBEI_MAIN_IP + "hbjis/h5/hbzwjis/view/userinfo.html";
    public static final String LOGIN_URL = CANGZHOU_HEIBEI_MAIN_IP + "hbjis/h5/hbzwjis/view/login.html";
    public static final String REGISTER_URL = CANGZHOU_HEIBEI_MAIN_IP + "hbjis/h5/hbzwjis/view/perregister.html";
    public static final String VERIFIED_URL = CANGZHOU_HEIBEI_MAIN_IP + "hbjis/h5/hbzwjis/view/population_auth.html";
    public static final String LEGAL_INFO_DETAIL_URL = CANGZHOU_HEIBEI_MAIN_IP + "hbjis/h5/hbzwjis/view/coruserinfo.html";
    public static final String REGET_PASSWORD = CANGZHOU_HEIBEI_MAIN_IP + "hbjis/h5/hbzwjis/view/perfindpwd.html";
    public static final String BSDT_MAIN_IP = "http://203.0.113.10/"; //沧州-办事大厅
    public static final String WEIMAI_REDIRECT_URL = "https://m.myweimai.com/external/cangzhou_home.html"; //微脉地址
    public static final String WEIMAI_LOGIN_URL = "https://m.myweimai.com/include_html/free_login.html?"; //微脉地址

    public static final String H5_BASE_PATH = "file://"
            + CIPApplication.mAppContext.getApplicationContext().getFilesDir().getAbsolutePath()
            + "/cip/public/wcportal/0.0.1/";
}
