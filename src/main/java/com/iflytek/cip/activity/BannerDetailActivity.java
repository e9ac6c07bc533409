/*
 * Shows a banner's linked web page in a hybrid web view and handles replies to the requests that
 * page triggers. onCreate takes the signed-in account's token when there is one, strips url= from
 * the passed URL and loads it. Request results reach handleMessage through the Handler given to
 * VolleyUtil. There they either run the page's JavaScript callback, swap in a no-network view that
 * reloads on tap, or show an error toast. Helpers also place a web custom view in a black
 * fullscreen layer and remove it again.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.util.ArrayList;

public class BannerDetailActivity extends BaseWebActivity implements
        Handler.Callback {
    /**
     * Request code matched in onActivityResult together with result code 12307.
     */
    private static final int LOGINED = 1;
    private VolleyUtil mVolleyUtil;

    private CIPAccountDao cipAccountDao;

    private CIPAccount cipAccount;

    /**
     * Stays empty unless a user id is stored and an account is found for it.
     */
    private String token = "";

    private CIPApplication application;

    private Gson gson;

    private String url;

    private CustomDataStatusView statusView;

    private String imageUrl;

    private LinearLayout webLayout;

    private Handler mHandler;

    private ArrayList<String> imageList = new ArrayList<String>();

    private boolean isShowVideo = false;

    private String areaAlias;

    private String areaId;

    private String pageURl = "";

    @Override
    public void displayError(String string, String string1, String string2,
                             boolean b) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        webLayout = ((LinearLayout) findViewById(R.id.web_view));
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(this);
        application = (CIPApplication) getApplication();
        CIPAccount account = null;
        String userId = null;
        // A failed account lookup is printed and leaves account null, so the token stays empty.
        try {
            userId = application.getString("userId");
            account = cipAccountDao.getAccountByUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (!TextUtils.isEmpty(userId) && account != null) {
            token = account.getToken();
        }
        // Every occurrence of url= is removed from the extra, not just a leading one.
        url = getIntent().getStringExtra("extra_url").replace("url=", "");
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
        webLayout = (LinearLayout) findViewById(R.id.web_view);

        // Tapping the no-network view hides it, shows the web layout again and reloads the same
        // URL.
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击屏幕重试
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                loadUrl(url);
            }
        });
        loadUrl(url);

    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        SoapResult result = (SoapResult) msg.obj;
        if (result.isFlag()) {
            // On success, CommUtil formats the result's JavaScript method name and data into a
            // call that the web view runs, handing the data back to the page.
            mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(),
                    result.getData()));
        } else if ("100004".equals(result.getErrorCode())) {
            statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
            statusView.setTextViewTextTwo("轻点屏幕重试");
            statusView.setImageViewResource(R.drawable.no_network);
            statusView.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);

        } else {
            new JsonParser().parse(result.getErrorCode())
                    .getAsInt();
            // Any other failure shows the server's error name as a toast, or a generic server
            // error text when that name is blank.
            String errorMsg = result.getErrorName();
            if (StringUtils.isNotBlank(errorMsg)) {
                BaseToast.showToastNotRepeat(this, errorMsg, 2000);
            } else {
                BaseToast.showToastNotRepeat(this, "服务端错误", 2000);
            }
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login screen started with request code 1 returns 12307, the account is read
        // again and passed to the page's newInfo function as JSON.
        if (resultCode == 12307 && requestCode == LOGINED) {
            try {
                cipAccount = cipAccountDao.getAccountByUserId(application
                        .getString("userId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the lookup failed, cipAccount keeps its previous value, which may be null, and
            // Gson then writes null.
            mAppView.loadUrl("javascript: newInfo(" + gson.toJson(cipAccount) + ")");
        }

    }

    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean ret = false;
        // Back key-ups are consumed here so the base class never sees them; the back action itself
        // goes through onBackPressed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 处理返回时间
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;

    }

    private FrameLayout fullscreenContainer;

    private WebChromeClient.CustomViewCallback customViewCallback;

    public View customView;

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Only one custom view is shown at a time: a second request is declined by telling its
     * callback the view is hidden. The view is wrapped in a FullscreenHolder stacked on the
     * window's decor view, the status bar is hidden and the screen may rotate with the sensor.
     */
    private void showCustomView(View view,
                                WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(BannerDetailActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Black full-screen layer that consumes every touch, so nothing under it reacts while a custom
     * view is shown.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(
                    android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags uses FLAG_FULLSCREEN as the mask, so passing 0 clears that flag and passing the
        // flag sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Reverses showCustomView: it restores the status bar, removes the layer and clears the fields
     * so a new view can be shown. It then notifies the saved callback and locks the screen to
     * portrait.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
