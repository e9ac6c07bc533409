/*
 * Calls SearchServicePlugin actions the way the page does, through App.call, and reads each reply
 * from the javascript callback address loaded into the web view. History is newest first, drops
 * repeats and keeps at most five entries. clearHistory replies with the entries it removed. The
 * search-only screen keeps a separate history. getData reports the area code, and jumpBack closes
 * the screen.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchServiceActivityTest {

    /**
     * A reply has the form cross.onCallback("id",10000,payload,…); the method returns the text
     * between ",10000," (7 characters) and the last comma. For example, a reply for h0 gives "[]"
     * with its quotes.
     */
    private static String reply(WebView webView, String id) {
        String url = App.lastUrl(webView);
        assertTrue(url, url.startsWith("javascript:cross.onCallback(\"" + id + "\",10000,"));
        return url.substring(url.indexOf(",10000,") + 7, url.lastIndexOf(','));
    }

    private static void add(WebView webView, String condition) {
        // The condition is placed into the JSON text as is, so conditions must not contain quotes
        // or backslashes.
        App.call(webView, "SearchServicePlugin", "addHistory", "a", "{\"params\":{\"condition\":\"" + condition + "\"}}");
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndFiveAtMost() {
        App.startServer();
        // The area code is set before the screen is built; getData reports it back as areaId.
        CIPApplication.sApp.setString("area_code", "a130900");
        SearchServiceActivity page = Robolectric.buildActivity(SearchServiceActivity.class).setup().get();
        WebView webView = App.webView(page.getWindow().getDecorView());
        assertTrue(App.lastUrl(webView).endsWith("/cip/public/wcportal/0.0.1/page/search.html"));
        App.call(webView, "SearchServicePlugin", "getHistory", "h0", "{}");
        assertEquals("\"[]\"", reply(webView, "h0"));

        // Seven adds with 社保 twice: the second 社保 moves to the front instead of repeating, and the
        // oldest entry, 公积金, is dropped, leaving five.
        for (String condition : new String[]{"社保", "公积金", "违章", "社保", "水费", "挂号", "驾照"}) {
            add(webView, condition);
        }
        App.call(webView, "SearchServicePlugin", "getHistory", "h1", "{}");
        assertEquals("\"[{\\\"condition\\\":\\\"驾照\\\"},{\\\"condition\\\":\\\"挂号\\\"},{\\\"condition\\\":\\\"水费\\\"},"
                + "{\\\"condition\\\":\\\"社保\\\"},{\\\"condition\\\":\\\"违章\\\"}]\"", reply(webView, "h1"));

        // The search-only screen keeps its own history.
        SearchOnlyServiceActivity only = Robolectric.buildActivity(SearchOnlyServiceActivity.class).setup().get();
        WebView onlyView = App.webView(only.getWindow().getDecorView());
        assertTrue(App.lastUrl(onlyView).endsWith("/page/services-search.html"));
        App.call(onlyView, "SearchServicePlugin", "getHistory", "o1", "{}");
        assertEquals("\"[]\"", reply(onlyView, "o1"));
        add(onlyView, "社保");
        App.call(onlyView, "SearchServicePlugin", "getHistory", "o2", "{}");
        // The o2 reply is not checked; clearing returns ["社保"], which shows this screen held only
        // its own entry.
        App.call(onlyView, "SearchServicePlugin", "clearHistory", "o3", "{}");
        assertEquals("\"[\\\"社保\\\"]\"", reply(onlyView, "o3"));

        App.call(webView, "SearchServicePlugin", "getData", "d1", "{}");
        assertEquals("\"{'areaId':'a130900'}\"", reply(webView, "d1"));

        App.call(webView, "SearchServicePlugin", "clearHistory", "c1", "{}");
        // The cleared entries come back as plain strings, newest first, and the history read
        // afterwards is empty.
        assertEquals("\"[\\\"驾照\\\",\\\"挂号\\\",\\\"水费\\\",\\\"社保\\\",\\\"违章\\\"]\"", reply(webView, "c1"));
        App.call(webView, "SearchServicePlugin", "getHistory", "h2", "{}");
        assertEquals("\"[]\"", reply(webView, "h2"));

        App.call(webView, "SearchServicePlugin", "jumpBack", "j1", "{}");
        assertTrue(page.isFinishing());
    }
}
