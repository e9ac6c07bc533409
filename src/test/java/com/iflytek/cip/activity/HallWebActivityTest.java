/*
 * Checks the two ways into the web hall with a logged-in account. HallWebActivity first loads the
 * hall login URL with the user's id and type, answers BsdtPlugin's userInfo through
 * cross.onCallback, hands the page's file choosing to a dialog, and finishes on the back icon.
 * CrossActivity, given a hall URL, instead loads the login address with the account's token in
 * Base64 and the target URL as redirect. Each test then scans every log message to check that the
 * user id or the token is not in it.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class HallWebActivityTest {

    @Test
    public void hallLoadsWithTheAccountAndItsPagePluginsAnswer() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        HallWebActivity hall = Robolectric.buildActivity(HallWebActivity.class).setup().get();
        WebView web = App.webView(hall.getWindow().getDecorView());
        // The redirect is ywt-hall?mode=app, URL-encoded, and u1001 is the account of the login
        // above.
        assertEquals("http://hall.example/bsdt-h5/user/appLogin.do?userId=u1001&userType=1&redirectUrl=ywt-hall%3Fmode%3Dapp",
                App.lastUrl(web));

        // App.call runs a plugin action with callback id h1. The reply is a javascript: URL loaded
        // into the WebView, and its JSON sits as an escaped string inside the script, hence the
        // backslashes.
        App.call(web, "BsdtPlugin", "userInfo", "h1", "{}");
        String reply = App.lastUrl(web);
        assertTrue(reply, reply.startsWith("javascript:cross.onCallback(\"h1\",10000,") && reply.contains("\\\"userId\\\":\\\"u1001\\\""));
        // 页面的文件选择交给 FileChooserPlugin：弹出选择框
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
            }
        }, null));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        hall.findViewById(R.id.moveback_iv).performClick();
        assertTrue(hall.isFinishing());
        // The first load's URL carried the user id, but no log line may contain it.
        assertNotLogged("userId=u1001");
    }

    @Test
    public void hallPageInTheCrossScreenLogsInWithTheTokenKeptOutOfTheLog() throws Exception {
        App.startServer();
        App.login("13800000000", "Abc12345");
        CrossActivity page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", "http://hall.example/bsdt-h5/bsdt-handle?id=7")).setup().get();
        // NO_WRAP leaves no line breaks in the Base64 text, so it matches the token as placed in
        // the URL.
        String token = Base64.encodeToString(CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001").getUtoken().getBytes(),
                Base64.NO_WRAP);
        // The redirect target is the given page URL with &mode=app appended, then URL-encoded as
        // UTF-8.
        assertEquals("http://203.0.113.10/bsdt-h5/user/appLogin.do?token=" + token + "&redirectUrl="
                        + URLEncoder.encode("http://hall.example/bsdt-h5/bsdt-handle?id=7&mode=app", "utf-8"),
                App.lastUrl(App.webView(page.getWindow().getDecorView())));
        assertNotLogged(token);
    }

    /**
     * The offending message is the assertion's text, so a failure shows which log line leaked the
     * value.
     */
    private static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(text));
        }
    }
}
