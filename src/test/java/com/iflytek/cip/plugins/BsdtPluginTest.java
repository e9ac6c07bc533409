/*
 * Drives BsdtPlugin's actions on the hall page inside one CrossActivity, in an order that matters
 * because login state carries from step to step. With no user, userInfo sends the page to
 * LoginActivity after a delay. After App.login the same action returns the account's fields,
 * appInfo reports a load type, jump opens another CrossActivity on a page under the hall's base
 * path, and exit finishes the page.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BsdtPluginTest {

    /**
     * The page URL travels in the extra_url extra, which is the same extra jump is later checked
     * to fill.
     */
    private CrossActivity open() {
        return Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/bsdt.html")).setup().get();
    }

    @Test
    public void hallPageGetsUserAndAppInfoJumpsAndExits() {
        App.startServer();
        CrossActivity page = open();
        WebView webView = App.webView(page.getWindow().getDecorView());
        // No user yet: the hall is sent to login shortly after.
        App.call(webView, "BsdtPlugin", "userInfo", "b1", "{}");
        // Advances the main looper 800 ms so the delayed redirect to login has run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        App.login("13800000000", "Abc12345");
        App.call(webView, "BsdtPlugin", "userInfo", "b2", "{}");
        String reply = App.lastUrl(webView);
        // Replies come back as a javascript: URL calling cross.onCallback with the call id and
        // 10000; the payload is JSON embedded as a string, hence the escaped quotes in the checks.
        assertTrue(reply, reply.startsWith("javascript:cross.onCallback(\"b2\",10000,"));
        assertTrue(reply, reply.contains("\\\"loginName\\\":\\\"13800000000\\\"") && reply.contains("\\\"userId\\\":\\\"u1001\\\"")
                && reply.contains("\\\"authLevel\\\":\\\"2\\\"") && reply.contains("\\\"phone\\\":\\\"13800000000\\\""));

        App.call(webView, "BsdtPlugin", "appInfo", "b3", "{}");
        assertTrue(App.lastUrl(webView).contains("\\\"loadtype\\\":\\\"2\\\""));

        App.call(webView, "BsdtPlugin", "jump", "b4", "{\"href\":\"view/list.html\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), next.getComponent().getClassName());
        // The relative href is resolved against the hall's base, so "view/list.html" ends up as
        // ".../bsdt-h5/view/list.html".
        assertTrue(next.getStringExtra("extra_url").endsWith("/bsdt-h5/view/list.html"));

        App.call(webView, "BsdtPlugin", "exit", "b5", "{}");
        assertTrue(page.isFinishing());
    }
}
