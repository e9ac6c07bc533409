/*
 * Checks the user plugin of the my.html page in both login states. Without a login, calls that
 * need a user send the page to LoginActivity, while device and area data are still answered. After
 * a login through the login screen, the page gets the stored account and token, and userInvalid or
 * unLogin clear the session. The server starts before each test, but each test calls open itself
 * so the page is built after any login it needs.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {

    private CrossActivity page;
    private WebView webView;
    /**
     * Holds the last String posted on the app's MessageBus while this test is registered.
     */
    private String busEvent;

    @Subscribe
    public void onBus(String event) {
        busEvent = event;
    }

    @Before
    public void openPage() {
        App.startServer();
    }

    /**
     * Builds the page fresh. The logged-in tests call it after App.login, so the activity is
     * created with the session already stored.
     */
    private void open() {
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/my.html")).setup().get();
        webView = App.webView(page.getWindow().getDecorView());
    }

    /**
     * Pops the next started activity's intent, so each check consumes one navigation. If nothing
     * was started, getComponent is called on null and throws.
     */
    private String nextScreen() {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutLoginThePageIsSentToLogin() {
        open();
        App.call(webView, "UserPlugin", "getUser", "u1", "{}");
        // When no user is stored, the reply is an empty JSON object with a last argument of false.
        assertEquals("javascript:cross.onCallback(\"u1\",10000,\"{}\",false)", App.lastUrl(webView));
        App.call(webView, "UserPlugin", "isLogin", "u2", "{}");
        assertEquals(LoginActivity.class.getName(), nextScreen());
        App.call(webView, "UserPlugin", "login", "u3", "{}");
        assertEquals(LoginActivity.class.getName(), nextScreen());
        App.call(webView, "UserPlugin", "isAuth", "u4", "{}");
        // Without a login, isAuth both shows this toast and opens the login screen.
        assertEquals("请登录", App.toast());
        assertEquals(LoginActivity.class.getName(), nextScreen());

        App.call(webView, "UserPlugin", "getDevice", "u5", "{}");
        // The deviceId must be 36 characters of lowercase hex digits and dashes, the shape of a
        // UUID string, escaped inside the callback's JSON string.
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).matches(
                "javascript:cross.onCallback\\(\"u5\",10000,\"\\{\\\\\"deviceId\\\\\":\\\\\"[0-9a-f-]{36}\\\\\"}\",false\\)"));

        // getData reads the area_bean preference, so storing it first makes its areaId appear in
        // the reply.
        CIPApplication.sApp.setString("area_bean", "{\"areaId\":\"a130900\",\"areaCode\":\"130900000000\",\"areaName\":\"沧州\"}");
        App.call(webView, "UserPlugin", "getData", "u6", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("\\\"areaId\\\":\\\"a130900\\\""));
    }

    @Test
    public void loggedInThePageGetsTheUserAndLogoutClearsIt() {
        App.login("13800000000", "Abc12345");
        open();
        // The token saved by the login for userId u1001 is read back so it can be compared with
        // login's reply.
        String token = CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001").getToken();
        App.call(webView, "UserPlugin", "getUser", "u1", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("\\\"loginName\\\":\\\"13800000000\\\""));
        App.call(webView, "UserPlugin", "isLogin", "u2", "{}");
        assertTrue(App.lastUrl(webView).startsWith("javascript:cross.onCallback(\"u2\",10000,"));
        App.call(webView, "UserPlugin", "isAuth", "u3", "{}");
        assertEquals("javascript:cross.onCallback(\"u3\",10000,\"{}\",false)", App.lastUrl(webView));
        App.call(webView, "UserPlugin", "login", "u4", "{}");
        // When already logged in, login opens no screen. It replies with the token, and its last
        // argument is true, unlike the false of the other replies.
        assertEquals("javascript:cross.onCallback(\"u4\",10000,\"{\\\"token\\\":\\\"" + token + "\\\"}\",true)",
                App.lastUrl(webView));

        com.iflytek.cip.util.MessageBus.getBusInstance().register(this);
        try {
            // userInvalid must post exit_login on the app bus. The finally block unregisters, so a
            // failed assertion does not leave this test subscribed.
            App.call(webView, "UserPlugin", "userInvalid", "u5", "{}");
            assertEquals("exit_login", busEvent);
        } finally {
            com.iflytek.cip.util.MessageBus.getBusInstance().unregister(this);
        }
        assertEquals("", CIPApplication.sApp.getString("token"));
        assertTrue(!CIPApplication.sApp.isLogin());
    }

    @Test
    public void unLoginForgetsTheUser() {
        App.login("13800000000", "Abc12345");
        open();
        // unLogin empties both token and userId, after which getUser gives the same empty reply as
        // before any login.
        App.call(webView, "UserPlugin", "unLogin", "u1", "{}");
        assertEquals("", CIPApplication.sApp.getString("token"));
        assertEquals("", CIPApplication.sApp.getString("userId"));
        App.call(webView, "UserPlugin", "getUser", "u2", "{}");
        assertEquals("javascript:cross.onCallback(\"u2\",10000,\"{}\",false)", App.lastUrl(webView));
    }
}
