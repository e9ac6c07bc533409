/*
 * Checks that both information list activities load their own HTML page and hand the intent's
 * params string back unchanged when the page asks for its title through InformationPlugin. One
 * helper does the check for either activity, so both lists must produce the same callback.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationListActivityTest {

    private static void titleIsTheListsParams(Activity list, String page) {
        WebView webView = App.webView(list.getWindow().getDecorView());
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).endsWith("/page/" + page));
        App.call(webView, "InformationPlugin", "getTitle", "t1", "{}");
        // The callback returns the raw params string, quoted, as the result for call id t1.
        assertEquals("javascript:cross.onCallback(\"t1\",10000,\"type=2&title=政策解读\",false)", App.lastUrl(webView));
    }

    @Test
    public void bothListsGiveThePageTheirParams() {
        Intent intent = new Intent().putExtra("params", "type=2&title=政策解读");
        titleIsTheListsParams(Robolectric.buildActivity(InformationListActivity.class, intent).setup().get(), "list-common.html");
        titleIsTheListsParams(Robolectric.buildActivity(NewInformationListActivity.class, intent).setup().get(), "list-common-news.html");
    }
}
