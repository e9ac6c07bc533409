/*
 * Tests ServicesActivity and CustomMadeActivity against the test server for area a130900, which
 * @Before stores before every test. Helpers open the screen, store a per-user customisation, and
 * wait for a page call and parse the ids it carries. The first test, logged out, checks the
 * recommended list and the ServicePlugin calls getData, bubble and serviceMove. The second test
 * logs in and applies the stored add and delete lists. It then follows "more" into
 * CustomMadeActivity for a result, passes the edits back through the services screen, stores them
 * as a caller would, and reopens to see them applied.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.LocalServiceDao;
import com.iflytek.cip.domain.LocalServiceBean;
import com.iflytek.cip.testutil.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServicesActivityTest {

    @Before
    public void area() {
        App.startServer();
        // The area bean and the area code are both set; getData later answers with this areaId.
        CIPApplication.sApp.setString("area_bean", "{\"areaId\":\"a130900\",\"areaCode\":\"130900000000\",\"areaName\":\"沧州\"}");
        CIPApplication.sApp.setString("area_code", "a130900");
    }

    /**
     * setup() runs the full create-start-resume sequence, so the WebView exists and has begun
     * loading when this returns.
     */
    private ServicesActivity open(Intent intent) {
        return Robolectric.buildActivity(ServicesActivity.class, intent).setup().get();
    }

    /** Stores u1001's customisation for a130900: s05 added, s01 deleted. */
    static LocalServiceBean customise() {
        LocalServiceBean stored = new LocalServiceBean();
        stored.setUserId("u1001");
        stored.setAreaId("a130900");
        stored.setAddList("[\"s05\"]");
        stored.setDeleteList("[\"s01\"]");
        // It is stored before any screen opens, so the screen can read it on create; the bean is
        // returned so the second test can update and save it again.
        new LocalServiceDao(CIPApplication.sApp).saveOrUpdateAccount(stored);
        return stored;
    }

    /** Waits for the page's showList call and returns the ids it shows. */
    static List<String> shown(final WebView webView, final String call) {
        // The page's JavaScript call arrives asynchronously, so the helper polls the WebView's
        // last URL until it names the expected function.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(webView).startsWith("javascript: " + call + "(");
            }
        });
        String url = App.lastUrl(webView);
        // Takes the text between the first '(' and the final character: "javascript:
        // showList([{"id":"s01"}])" yields the JSON array [{"id":"s01"}].
        JsonArray list = new JsonParser().parse(url.substring(url.indexOf('(') + 1, url.length() - 1)).getAsJsonArray();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Only the id of each entry is kept, in page order, so the toString comparisons also
            // check ordering.
            ids.add(list.get(i).getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void withoutLoginTheRecommendedServicesAreShown() {
        ServicesActivity page = open(new Intent().putExtra("flag", "all"));
        WebView webView = App.webView(page.getWindow().getDecorView());
        // With nobody logged in, the recommended services s01, s02 and s03 are shown in that
        // order.
        assertEquals("[s01, s02, s03]", shown(webView, "showList").toString());

        App.call(webView, "ServicePlugin", "getData", "g1", "{}");
        // A callback carries the request id, result code 10000, the JSON answer as an escaped
        // string, and false.
        assertEquals("javascript:cross.onCallback(\"g1\",10000,\"{\\\"areaId\\\":\\\"a130900\\\"}\",false)", App.lastUrl(webView));

        // bubble: only when the screen was asked to show it (isShow), and only once
        App.call(webView, "ServicePlugin", "bubble", "b1", "{}");
        assertFalse(App.lastUrl(webView).contains("bubbleOut"));
        // The field is set directly; bubble shows nothing while it is false.
        page.isShow = true;
        App.call(webView, "ServicePlugin", "bubble", "b2", "{}");
        assertEquals("javascript: bubbleOut()", App.lastUrl(webView));
        // This getData leaves g2's callback as the last URL, which the serviceMove check below
        // relies on; the following bubble shows nothing although isShow is still true.
        App.call(webView, "ServicePlugin", "getData", "g2", "{}");
        App.call(webView, "ServicePlugin", "bubble", "b3", "{}");
        assertFalse(App.lastUrl(webView).contains("bubbleOut"));

        // serviceMove: only with the service key the screen was opened with
        App.call(webView, "ServicePlugin", "serviceMove", "m1", "{}");
        // With no serviceKey, serviceMove sends nothing to the page, so g2's callback is still the
        // last URL.
        assertTrue(App.lastUrl(webView).contains("\"g2\""));
        ServicesActivity moved = open(new Intent().putExtra("serviceKey", "s02"));
        WebView movedView = App.webView(moved.getWindow().getDecorView());
        shown(movedView, "showList");
        App.call(movedView, "ServicePlugin", "serviceMove", "m2", "{}");
        // The key passed at open comes back as the argument: serviceKey "s02" gives
        // serviceMove("s02").
        assertEquals("javascript: serviceMove(\"s02\")", App.lastUrl(movedView));

        // a service detail opened and closed: the services page is given the area again
        Robolectric.buildActivity(ServiceDetailActivity.class, new Intent().putExtra("extra_url", "file:///judge.html"))
                .setup().get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Backing out of a detail page reaches the services page opened last (movedView) with a
        // getAreaId call carrying the stored area.
        assertEquals("javascript: getAreaId({'areaId':'a130900'})", App.lastUrl(movedView));
    }

    @Test
    public void loggedInTheStoredCustomisationIsAppliedAndMoreOpensCustomMade() {
        App.login("13800000000", "Abc12345");
        LocalServiceBean stored = customise();

        ServicesActivity page = open(new Intent());
        WebView webView = App.webView(page.getWindow().getDecorView());
        // Stored additions and deletions apply to the recommended s01, s02, s03: removing s01 and
        // appending s05 gives [s02, s03, s05].
        assertEquals("[s02, s03, s05]", shown(webView, "showList").toString());

        App.call(webView, "ServicePlugin", "more", "r1", "{}");
        ShadowActivity.IntentForResult more = shadowOf(page).getNextStartedActivityForResult();
        // Request code 999 is the one the services screen answers when the result arrives below.
        assertEquals(999, more.requestCode);
        assertEquals(CustomMadeActivity.class.getName(), more.intent.getComponent().getClassName());
        // noShowList holds services not on the page: the deleted s01, and s04, which is neither
        // recommended nor added.
        assertTrue(more.intent.getStringExtra("noShowList").contains("\"id\":\"s01\"")
                && more.intent.getStringExtra("noShowList").contains("\"id\":\"s04\""));
        assertEquals("[s05]", more.intent.getStringArrayListExtra("addList").toString());

        // CustomMade: the page reads the lists, asks for the recommended (TJFW) services, saves its edits
        CustomMadeActivity custom = Robolectric.buildActivity(CustomMadeActivity.class, more.intent).setup().get();
        WebView customView = App.webView(custom.getWindow().getDecorView());
        App.call(customView, "CustomMadePlugin", "getData", "d1", "{}");
        // The lists reach the page inside a JSON string, so their quotes appear escaped in the
        // URL.
        assertTrue(App.lastUrl(customView), App.lastUrl(customView).contains("\\\"addList\\\":[\\\"s05\\\"]"));
        App.call(customView, "CustomMadePlugin", "TJFW", "t1", "{}");
        // TJFW answers through setRecommentServicesData with [s03, s05].
        assertEquals("[s03, s05]", shown(customView, "setRecommentServicesData").toString());
        // setData takes the edited lists, finishes the screen, and returns them as JSON strings in
        // the result intent.
        App.call(customView, "CustomMadePlugin", "setData", "d2",
                "{\"addList\":[\"s04\"],\"deleteList\":[\"s01\",\"s03\"],\"showList\":[{\"id\":\"s02\"},{\"id\":\"s04\"}]}");
        assertTrue(custom.isFinishing());
        Intent edits = shadowOf(custom).getResultIntent();
        assertEquals("[\"s04\"]", edits.getStringExtra("addListJson"));

        // The services screen hands the edits on to its caller, which stores them.
        shadowOf(page).receiveResult(more.intent, Activity.RESULT_OK, edits);
        assertTrue(page.isFinishing());
        assertEquals("[\"s01\",\"s03\"]", shadowOf(page).getResultIntent().getStringExtra("deleteListJson"));
        // The test plays the caller: it copies the returned lists into the stored bean and saves
        // it.
        stored.setAddList(edits.getStringExtra("addListJson"));
        stored.setDeleteList(edits.getStringExtra("deleteListJson"));
        new LocalServiceDao(CIPApplication.sApp).saveOrUpdateAccount(stored);
        ServicesActivity again = open(new Intent());
        // Recommended s01, s02, s03 with s01 and s03 deleted and s04 added leaves [s02, s04].
        assertEquals("[s02, s04]", shown(App.webView(again.getWindow().getDecorView()), "showList").toString());
    }
}
