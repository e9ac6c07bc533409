/*
 * Drives ServiceDetailActivity under Robolectric, with this test object subscribed to the message
 * bus so that every String posted there lands in events. The single test opens the page on a local
 * bundle URL with a callback name. It checks the announcement posted on open and again on back. It
 * then logs in through the test helper and waits for the page to receive the login callback
 * carrying the stored area. The bus registration is undone in finally, so a failed assertion
 * cannot leave this instance subscribed for later tests.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailActivityTest {

    /**
     * Entries keep the order in which they were posted, which the size and index checks below rely
     * on.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void backIsAnnouncedAndLoginReachesThePage() {
        App.startServer();
        // This area code is what reappears as areaId in the expected login callback.
        CIPApplication.sApp.setString("area_code", "a130900");
        String url = "file:///data/cip/public/wcportal/0.0.1/page/judge.html?id=s01";
        // Registered before the activity is built, so the post made during setup is caught.
        MessageBus.getBusInstance().register(this);
        try {
            ServiceDetailActivity page = Robolectric.buildActivity(ServiceDetailActivity.class,
                    new Intent().putExtra("extra_url", url).putExtra("callbackMethod", "loginBack")).setup().get();
            final WebView webView = App.webView(page.getWindow().getDecorView());
            assertEquals(url, App.lastUrl(webView));
            // Exactly one event exists straight after setup, so the page announces itself once on
            // open.
            assertEquals("[" + ServiceDetailActivity.UPDATE_SERVICE_DETAIL_BACK + "]", events.toString());
            // The back key posts the same constant a second time.
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(2, events.size());
            assertEquals(ServiceDetailActivity.UPDATE_SERVICE_DETAIL_BACK, events.get(1));

            // Logging in elsewhere: the page is told the area, and the login tip is not shown again.
            App.login("13800000000", "Abc12345");
            // The login answer reaches the page asynchronously, so the test polls until the last
            // URL carries areaId instead of asserting at once.
            App.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return App.lastUrl(webView).contains("areaId");
                }
            });
            // The callbackMethod extra names the JavaScript function called: "loginBack" gives
            // "javascript: loginBack({...})" with the area from area_code.
            assertEquals("javascript: loginBack({\"id\":\"1\",\"areaId\":\"a130900\"})", App.lastUrl(webView));
            // After the login, u1001's account holds the string "false" in isShow.
            assertEquals("false", CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001").getIsShow());
        } finally {
            MessageBus.getBusInstance().unregister(this);
        }
    }
}
