/*
 * Holds app-wide settings as static fields: build mode, security switches, the web container
 * version, share texts, file and directory names, database name and version, and server addresses.
 * DevMode defines the numeric build modes and maps each one to a text label.
 */
package com.iflytek.cip.util;

/**
 * 常量配置
 */
public class ConfigUtil {

    /**
     * 开发模式，开发或者测试人员需要修改此值
     */
    public static final int DEV_MODE = DevMode.PUBLISH;

    /**
     * 是否是正式接口
     */
    public static final boolean ROUTE_ENC = true;

    /**
     * 是否加密登录用户名密码
     */
    public static final boolean IS_SECURITY = true;

    /**
     * web容器版本号
     */
    public static final String HTML_VERSION = "1.4";

    /**
     * 用于区分web和native的版本
     */
    public static final int HTML_VERSION_DEL = 1004;

    /**
     * 默认接口版本
     */
    public static final String DEFAULT_IVERSION = "1.0";

    /**
     * 默认区域码
     */
    public static final String DEFAULT_AREACODE = " ";

    /**
     * 用户打印错误信息和打印日志信息
     */
    public static final boolean ERROR_LOG = true;
    public static final boolean ERROR_OPEN = true;

    public static final String SHARE_TITLE = "缴费、办事、出行，尽在智慧沧州";
    public static final String SHARE_CONTENT = "缴费、办事、出行，智慧沧州轻松开启智慧城市新生活";
    public static final String SHARE_IMAGE = "http://share.example/download/mobile-share/images/logo.png";
    public static final String SHARE_IP = "http://share.example/download/mobile-share/share.html";

    /**
     * %1$s is a positional slot for a single argument, the invite code. The field is not final, so
     * it can be reassigned at run time.
     */
    public static String INVITE_CONTENT = "使用邀请码%1$s，注册后即可获得积分，快来加入城市令吧";

    /**
     * 开发模式
     */
    public static class DevMode {
        public static final int PUBLISH = 0;
        public static final int NORMAL_DEV = 1;
        public static final int FAST_DEV = 2;

        /**
         * Returns the label for a known mode; for example, 2 gives "fast_dev". Any value other
         * than 0, 1 or 2 gives "unknown".
         */
        public static String parseMode(int mode) {
            switch (mode) {
                case PUBLISH:
                    return "publish";
                case NORMAL_DEV:
                    return "normal_dev";
                case FAST_DEV:
                    return "fast_dev";
            }
            return "unknown";
        }
    }

    /**
     * These are bare subfolder names, not full paths.
     */
    public static final String FILE_TEMP = "temp";
    public static final String FILE_IMG = "img";
    public static final String FILE_DOWNLOAD = "download";
    public static final String FILE_UNZIP = "unzip";
    public static final String CERTIFY_DIR = "certifyImg";

    public static final int IMG_SIZE = 1024;
    public static final String DATABASE = "CIP";
    public static final int DATABASE_VERSION = 2;
    public static final String DEFAULT_IMG_TYPE = ".jpg";

    // 定义包名
    public static final String PACKAGE_NAME = "com.iflytek.cip";

    // 定义项目文件目录
    public static final String ROOT_FILE = "iFlytek_CIP_CZ";

    // 定义头像名称
    public final static String HEAD_IMAGE = "userHead.jpg";
    public final static String CUT_HEAD_IMAGE = "cutUserHead.jpg";
    public final static String CERTIFY_IMG = "certify.jpg";

    /**
     * Not final, unlike ROUTE_URL, so the portal address can be changed while the app runs.
     */
    public static String PORTAL_IP = "http://203.0.113.10:80/mserver/rest/ms/";

    // 默认路由地址
    public final static String ROUTE_URL = "http://203.0.113.10:80/mserver";

    // 检测更新下载的名字
    public final static String UPDATE_NAME = "CIP.apk";

}
