/*
 * Static helpers used across the app: building JavaScript calls for web pages, checking the
 * network and installed apps, preparing file paths, and validating phone numbers, passwords and
 * Chinese identity and business codes by their check digits. The business-code checks build on
 * each other: isSWDJZH delegates to isSHXYDM for 18 characters, and to isZZJGDM for the last nine
 * characters of a 15-character number. A singleton instance exists only for the request helpers.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.detection.util.FileUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 公共工具类
 */
public class CommUtil {

    /** 拼装调用H5方法的js：javascript: method(data) */
    public static String formatJsMethod(String method, String data) {
        // For method "show" and data "{a:1}" this returns "javascript: show({a:1})"; data is
        // inserted as is, so string values must already be quoted.
        return "javascript: " + method + "(" + data + ")";
    }

    /** 判断网络是否连接，未连接时提示用户 */
    public static boolean getIsNetwork(Context context) {
        boolean connected = NetStateUtil.isNetworkConnected(context);
        if (!connected) {
            BaseToast.showToastNotRepeat(context, "网络未连接，请先连接网络！", 2000);
        }
        return connected;
    }

    private static CommUtil instance;

    public static synchronized CommUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CommUtil();
        }
        return instance;
    }

    /** H5请求的公共参数：需要用户时带上当前用户的userId（请求本身由VolleyUtil发出） */
    public void requestDataUser(boolean needLogin, String requestCode, Map<String, String> params, Object callback) {
        // Only adds userId to params when one is stored; the caller's map is changed in place and
        // nothing is sent here.
        String userId = CIPApplication.sApp.getString("userId");
        if (userId != null && !userId.isEmpty()) {
            params.put("userId", userId);
        }
    }

    public void requestData(boolean needLogin, String requestCode, Map<String, String> params, Object callback) {
    }

    /** 回调H5（cross桥）：成功结果 */
    public static String formatCrossJsMethod(String callbackId, String data) {
        return CallbackContext.script(callbackId, PluginResult.OK, data, false);
    }

    public static String formatCrossJsMethod(String callbackId, Map<String, String> data) {
        return formatCrossJsMethod(callbackId, new Gson().toJson(data));
    }

    /** 本地图片目录（以/结尾） */
    public static String getImgFilePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + ConfigUtil.ROOT_FILE
                + File.separator + ConfigUtil.FILE_IMG + File.separator;
    }

    /** 建好文件所在目录并确认文件可写 */
    public static boolean checkFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            // An existing file must be writable; otherwise an empty file is created, and false is
            // returned if the file has appeared in the meantime.
            return file.exists() ? file.canWrite() : file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** 是否安装了某个应用 */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int readPictureDegree(String path) {
        return ImageUtil.getBitmapDegree(path);
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        return FileUtil.rotateBitmapByDegree(bitmap, degree);
    }

    public static boolean isMobilePhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 密码只能是数字、字母、符号 */
    public static boolean isMatcherPassword(String password) {
        // 0x21 to 0x7e is printable ASCII without the space, so spaces and non-ASCII characters
        // fail.
        return password != null && password.matches("[\\x21-\\x7e]+");
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    public static boolean isChar(String text) {
        return text != null && text.matches("[a-zA-Z]+");
    }

    /** 18位身份证号：前17位加权求和取模11得校验位 */
    public static boolean checkIdcard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // Example: a weighted sum of 35 gives 35 % 11 = 2, which selects 'X'; a lowercase x is
        // accepted through toUpperCase.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 统一社会信用代码（GB 32100）：18位，末位为校验码 */
    public static boolean isSHXYDM(String code) {
        String chars = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        if (code == null || !code.matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}")) {
            return false;
        }
        int[] weights = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // indexOf never returns -1 here, because the regex allows only characters that appear
            // in chars.
            sum += chars.indexOf(code.charAt(i)) * weights[i];
        }
        // Example: sum % 31 = 5 gives (31 - 5) % 31 = 26, which is 'T'; a remainder of 0 maps to
        // '0' through the outer % 31.
        return chars.charAt((31 - sum % 31) % 31) == code.charAt(17);
    }

    /** 组织机构代码（GB 11714）：8位本体码 + 校验码，可带连字符 */
    public static boolean isZZJGDM(String code) {
        if (code == null || !code.matches("[0-9A-Z]{8}-?[0-9X]")) {
            return false;
        }
        String body = code.replace("-", "");
        int[] weights = {3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            char c = body.charAt(i);
            // Digits count as their own value and letters count from 10 upward, so 'A' is 10 and
            // 'Z' is 35.
            sum += (Character.isDigit(c) ? c - '0' : c - 'A' + 10) * weights[i];
        }
        int check = 11 - sum % 11;
        // A remainder of 1 gives a check of 10, written 'X'; a remainder of 0 gives 11, written
        // '0'.
        char expected = check == 10 ? 'X' : check == 11 ? '0' : (char) ('0' + check);
        return body.charAt(8) == expected;
    }

    /** 工商注册号：15位数字，末位按 ISO 7064 MOD 11,10 校验 */
    public static boolean isGSZCH(String code) {
        if (code == null || !code.matches("\\d{15}")) {
            return false;
        }
        int p = 10;
        for (int i = 0; i < 14; i++) {
            int s = (p + code.charAt(i) - '0') % 10;
            // p carries the running product; a 0 is replaced by 10 before doubling, so p always
            // stays within 1..10.
            p = (s == 0 ? 10 : s) * 2 % 11;
        }
        return (11 - p) % 10 == code.charAt(14) - '0';
    }

    /** 税务登记号：15位（6位行政区划 + 9位组织机构代码），或18位统一社会信用代码 */
    public static boolean isSWDJZH(String code) {
        if (code != null && code.length() == 18) {
            return isSHXYDM(code);
        }
        // A 15-character number must start with six digits, and its remaining nine characters must
        // pass the organization-code check.
        return code != null && code.matches("\\d{6}[0-9A-Z]{9}") && isZZJGDM(code.substring(6));
    }
}
