/*
 * Follows TencentPlugin's tencentVerified action from the my page. It opens a real-name check page
 * for the logged-in phone in a CrossActivity started for a result. When that screen reaches its
 * success address it finishes with RESULT_OK, and the plugin then refreshes the stored account,
 * shows a success toast and answers the page with success. A cancelled check answers failed, and
 * wxLogin opens the login screen.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HeBeiVerifiedPluginTest {

    @Test
    public void tencentVerifiedRefreshesTheAccountWhenTheCheckReturnsOk() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        CIPAccount account = CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001");
        // The stored name is blanked so the later name assertion passes only if the account is
        // fetched again.
        account.setName("");
        CIPApplication.sApp.cipAccountDao.saveOrUpdateAccount(account);

        CrossActivity page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/my.html")).setup().get();
        final WebView webView = App.webView(page.getWindow().getDecorView());
        App.call(webView, "TencentPlugin", "tencentVerified", "v1", "{}");
        // The check page carries the logged-in phone as its mobile parameter.
        Intent check = shadowOf(page).getNextStartedActivityForResult().intent;
        assertTrue(check.getStringExtra("extra_url").contains("population_auth.html?mobile=13800000000"));

        // The outside real-name page reaches its success address: the screen refreshes the
        // account and returns RESULT_OK.
        final CrossActivity checkScreen = Robolectric.buildActivity(CrossActivity.class, check).setup().get();
        // onPageStarted is invoked directly with the success address, as loading it would; the
        // check screen's WebViewClient reacts to that URL.
        shadowOf(App.webView(checkScreen.getWindow().getDecorView())).getWebViewClient()
                .onPageStarted(App.webView(checkScreen.getWindow().getDecorView()), "https://www.rkurz.com/success", null);
        // The screen finishes asynchronously after seeing the success address, so the test polls.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checkScreen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(checkScreen).getResultCode());

        ShadowToast.reset();
        // The check screen's result is handed to the page by hand; the page then does the refresh
        // before it shows its toast.
        shadowOf(page).receiveResult(check, Activity.RESULT_OK, null);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "实名认证成功".equals(App.toast());
            }
        });
        // The blanked name is back, so the account was fetched again and saved.
        assertEquals("张三", CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001").getName());
        // The payload is escaped JSON inside the callback URL, hence the escaped quotes around
        // success.
        assertTrue(App.lastUrl(webView).contains("\"v1\"") && App.lastUrl(webView).contains("success\\\":\\\"success"));

        App.call(webView, "TencentPlugin", "tencentVerified", "v2", "{}");
        Intent again = shadowOf(page).getNextStartedActivityForResult().intent;
        // A cancelled check with no data must still answer the page, with failed.
        shadowOf(page).receiveResult(again, Activity.RESULT_CANCELED, null);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(webView).contains("\"v2\"") && App.lastUrl(webView).contains("failed");
            }
        });

        App.call(webView, "TencentPlugin", "wxLogin", "w1", "{}");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
