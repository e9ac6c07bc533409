/*
 * Checks the screens that wrap outside web pages: each one loads the expected address and closes
 * from the floating back button. The account pages load through LOGIN_PAGE, with their target
 * URL-encoded after redirectUrl. The hotel screen appends the encoded id and username to the
 * extra_url it is given. Third-party screens load thirdUrl unchanged, and the map screen hides the
 * back button.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The outside sites load their pages with the logged-in account; the floating back button closes them. */
@RunWith(RobolectricTestRunner.class)
public class OutsidePagesTest {

    /**
     * u1001 is the userId expected for the account logged in as 13800000000; the target page
     * follows redirectUrl= in encoded form.
     */
    private static final String LOGIN_PAGE = "http://wszw.shangqiu.gov.cn/bsdt-h5/user/appLogin.do?userId=u1001&userType=1&redirectUrl=";

    private static String openAndClose(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The address is read before the back button is clicked, while the screen is still open.
        String url = App.lastUrl(App.webView(activity.getWindow().getDecorView()));
        activity.findViewById(R.id.moveback_iv).performClick();
        // The message names the screen, so a failure shows which one did not close.
        assertTrue(screen.getSimpleName(), activity.isFinishing());
        return url;
    }

    @Test
    public void myPagesCarryTheAccountAndClose() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        // For example, bsdt-consult-list?mode=app becomes bsdt-consult-list%3Fmode%3Dapp because ?
        // and = are encoded.
        assertEquals(LOGIN_PAGE + "bsdt-consult-list%3Fmode%3Dapp", openAndClose(MyConsultActivity.class, new Intent()));
        assertEquals(LOGIN_PAGE + "bsdt-evaluate-list%3Fmode%3Dapp", openAndClose(MyEvaluationActivity.class, new Intent()));
        assertEquals(LOGIN_PAGE + "bsdt-handle%3Fmode%3Dapp", openAndClose(MyTransactionActivity.class, new Intent()));
        // 酒店预订：账号的 id 与用户名编码后接在传入地址之后
        assertEquals("http://asq.pm.e2cpc.com/hotel?id%3Du1001%26username%3D13800000000", openAndClose(ThridUrlHotelActivity.class,
                new Intent().putExtra("extra_url", "http://asq.pm.e2cpc.com/hotel?")));
    }

    @Test
    public void thirdPartyPagesLoadTheGivenAddress() {
        String bike = "http://thirdparty.example/skipRecharge?name=a&mobile=b";
        // The address passes through without account data, so this test needs no server or login.
        assertEquals(bike, openAndClose(ThirdUrlActivity.class, new Intent().putExtra("thirdUrl", bike)));
        // 电子地图界面不显示悬浮返回按钮
        Activity map = Robolectric.buildActivity(ThirdMapActivity.class,
                new Intent().putExtra("thirdUrl", "http://map.example/medical")).setup().get();
        WebView web = App.webView(map.getWindow().getDecorView());
        assertEquals("http://map.example/medical", App.lastUrl(web));
        // The map screen hides the floating back button (GONE) instead of offering it.
        assertEquals(View.GONE, map.findViewById(R.id.moveback_iv).getVisibility());
    }
}
