/*
 * Shows the service hall web page inside a hybrid web activity and connects it to the signed-in
 * account. On creation it reads the stored user id, looks up the matching account, and loads a
 * login URL that carries the user id, the user type and an encoded redirect path. If no account is
 * found it closes before loading anything. A draggable button closes the screen, and load errors
 * show no dialog. One inner plugin answers page actions with JSON built from the account fields;
 * another serves file inputs with a gallery image or a new camera photo.
 */
package com.iflytek.cip.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.croods.cross.core.webcore.SystemCookieManager;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.CrossFileChooser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 政务大厅
 */
public class HallWebActivity extends BaseWebActivity {

    public final static int GET_USER_INFO = 13;

    private SystemCookieManager mCookieManager;

    /**
     * Holds the redirect path after URL encoding, so it can sit as a single query value in the
     * login URL.
     */
    private String reUrl = "";
    private String userId = "";
    private String userType = "";
    /**
     * These account fields are filled in by onCreate and read later by BsdtPlugin when it builds
     * the userInfo reply.
     */
    private CIPApplication application;
    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    /**
     * Static, so the camera result callback can read the path chosen when the capture intent was
     * built.
     */
    public static String photoPath;
    private XCMoveView moveiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_net_work_hall);
        moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
        // Tapping the floating move view closes the activity, as a back button would.
        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
            @Override
            public void onClickListenerPlus(View v) {
                HallWebActivity.this.finish();

            }
        });
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);

        // If the lookup throws, cipAccount stays null and the check below closes the activity.
        try {
            userId = application.getString("userId");
            cipAccount = cipAccountDao.getAccountByUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning here is required, because getUSER_TYPE on a null account would throw.
        if (cipAccount == null) {
            finish();
            return;
        }
        userType = cipAccount.getUSER_TYPE();
        try {
            // URLEncoder turns the ? and = into %3F and %3D, giving ywt-hall%3Fmode%3Dapp, so the
            // redirect's own query cannot split the outer query string.
            reUrl = URLEncoder.encode("ywt-hall?mode=app", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String loadUrl = "http://hall.example/bsdt-h5/user/appLogin.do?userId=" + userId + "&userType=" + userType + "&redirectUrl=" + reUrl;
        // Logs only a fixed label, not the URL that contains the user id.
        LogUtil.getInstance().i("办事大厅需要load的URL");

        loadUrl(loadUrl);

        // The cast assumes the web view uses a SystemCookieManager and throws ClassCastException
        // if it does not.
        SystemCookieManager cookieManager = (SystemCookieManager) mAppView.getCookieManager();
        cookieManager.getCookie("http://hall.example/bsdt-h5/user/appLogin.do?userId=" + userId + "&userType=" + userType + "&redirectUrl=" + reUrl);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // The web view is placed into this container from the layout set in onCreate, so
        // setContentView has to run first.
        return (ViewGroup) findViewById(R.id.hall_web_view);
    }

    /**
     * Routes every load error to displayError, which is empty, so the page fails without a dialog.
     */
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        //直接不显示出错提示框
        displayError("", "", "", false);
    }

    @Override
    public void displayError(String title, String message, String url, boolean isInternalError) {

    }

    /**
     * Handles calls from the page script by action name and returns false for any action it does
     * not know.
     */
    private class BsdtPlugin extends AbsPlugin {

        /**
         * JS向App传参数
         */
        private static final String HALL = "userInfo";
        private static final String APP = "appInfo";
        private static final String EXIT = "exit";

        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            boolean handled = false;
            PluginResult result;
            // Both info replies use status 10000 and keep the callback, so the script's handler
            // stays registered after the reply. appInfo returns loadtype 2 and the colour, and
            // userInfo also adds usertype and userId. HashMap does not fix the order of the JSON
            // fields.
            if (APP.equals(action)) {
                String json;
                Map<String, String> map = new HashMap<>();
                map.put("loadtype", "2");
                map.put("color", "#ff7f29");
                json = new Gson().toJson(map);
                result = new PluginResult(10000, json);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
                handled = true;

            } else if (HALL.equals(action)) {

                String json;
                Map<String, String> map = new HashMap<>();
                map.put("usertype", userType);
                map.put("userId", userId);
                map.put("loadtype", "2");
                map.put("color", "#ff7f29");

                json = new Gson().toJson(map);
                result = new PluginResult(10000, json);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
                handled = true;

            } else if (EXIT.equals(action)) {
                Log.d("BsdtPlugin", "rawArgs: " + rawArgs);
                // rawArgs must be a JSON object. The screen closes only when its exit field is the
                // string "true", as in {"exit":"true"}. Any other value still counts as handled.
                JsonObject json = (JsonObject) new JsonParser().parse(rawArgs);
                if ("true".equals(json.getAsJsonPrimitive(EXIT).getAsString())) {
                    HallWebActivity.this.finish();
                }
                handled = true;
            }

            return handled;
        }
    }

    private class FileChooserPlugin extends CrossFileChooser {

        @Override
        public void openFileChooser(final ValueCallback<Uri> valueCallback, String acceptType, String capture) {

        }

        /**
         * Offers two choices: item 0 picks from the gallery and item 1 takes a photo. Returning
         * true tells the WebView that this code will answer the request. Each path, including
         * cancel and launch failure, answers valueCallback once, with either Uris or null.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HallWebActivity.this);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Dismissing the dialog reports null, which ends the pending file request.
                    valueCallback.onReceiveValue(null);
                }
            });
            alertDialog.setTitle(R.string.options);
            alertDialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        try {
                            activityInterface.startActivityForResult(new AbsPlugin() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // parseResult gives the picked Uri as a one-element array, or
                                    // null when the user cancelled.
                                    Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                                    valueCallback.onReceiveValue(results);
                                }
                            }, intent, 1);
                        } catch (Exception e) {
                            valueCallback.onReceiveValue(null);
                        }
                    } else if (which == 1) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        // The file name is the current time in milliseconds, for example 1234.jpg
                        // in the public Pictures folder. This keeps names distinct between
                        // captures.
                        File phontoFile = new File(picturesDir, System.currentTimeMillis() + ".jpg");
                        photoPath = phontoFile.getAbsolutePath();
                        // The camera writes the full image to this file, so the result intent is
                        // not read.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(phontoFile));
                        try {
                            activityInterface.startActivityForResult(new AbsPlugin() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // 取消拍照时没有照片可返回
                                    if (resultCode != HallWebActivity.RESULT_OK) {
                                        valueCallback.onReceiveValue(null);
                                        return;
                                    }
                                    // Rebuilds the Uri from the saved photoPath, which the next
                                    // capture would overwrite.
                                    Uri uri = Uri.fromFile(new File(photoPath));
                                    valueCallback.onReceiveValue(new Uri[]{uri});
                                }
                            }, intent, 1);
                        } catch (Exception e) {
                            valueCallback.onReceiveValue(null);
                        }
                    }
                }
            });
            alertDialog.show();
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
