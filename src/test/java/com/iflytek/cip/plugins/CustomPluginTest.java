/*
 * Exercises CustomPlugin on the about-us page: reading contact details, dialling, picking a
 * contact, returning a file as Base64, and submitting a news tip with pictures or with no content.
 * openPage gives every test a fresh page after App.startServer. Replies are read from the last
 * javascript: URL loaded into the web view. The news-tip path finishes asynchronously, so those
 * tests wait on a condition before checking the activity result, the toast and the server-side
 * counters.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CustomPluginTest {

    private CrossActivity page;
    private WebView webView;

    @Before
    public void openPage() {
        App.startServer();
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/about-us.html")).setup().get();
        webView = App.webView(page.getWindow().getDecorView());
    }

    @Test
    public void aboutPageActions() throws Exception {
        App.call(webView, "CustomPlugin", "getMessage", "a1", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("0317-12345") && App.lastUrl(webView).contains("version"));

        App.call(webView, "CustomPlugin", "telClick", "a2", "{\"params\":{\"tel\":\"0317-12345\"}}");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals("android.intent.action.DIAL", dial.getAction());
        assertEquals("tel:0317-12345", dial.getDataString());

        App.call(webView, "CustomPlugin", "mailClick", "a3", "{}");
        // mailClick starts its contact pick for a result, so the intent is read from the
        // for-result queue, not from getNextStartedActivity.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        String path = App.picture("note.png", 0xFF336699);
        App.call(webView, "CustomPlugin", "fileBase64", "a4", "{\"params\":{\"filePath\":\"" + path + "\"}}");
        String reply = App.lastUrl(webView);
        // The reply has the form cross.onCallback("a4",10000,message,...); the message is cut out
        // from just after ",10000," up to the last comma. Being a JSON string literal, wrapping it
        // in [ ] and reading element 0 unescapes it into the object text.
        String message = reply.substring(reply.indexOf(",10000,") + 7, reply.lastIndexOf(','));
        JSONObject file = new JSONObject(new JSONArray("[" + message + "]").getString(0));
        assertEquals("note.png", file.getString("fileName"));
        assertEquals("png", file.getString("fileType"));
        // The decoded Base64 has the file's exact length, so the whole file was encoded; flag 0 is
        // Base64.DEFAULT.
        assertEquals(new File(path).length(), android.util.Base64.decode(file.getString("base64"), 0).length);
    }

    @Test
    public void newsTipWithTwoPicturesUploadsThemThenTheTip() throws Exception {
        // Two picture paths go in as a JSON array string under url; the tip is expected only after
        // both are uploaded.
        String urls = new JSONArray().put(App.picture("p1.png", 0xFFFF0000)).put(App.picture("p2.png", 0xFF00FF00)).toString();
        // The count is taken before the call, so the check holds whatever tips earlier tests sent.
        int before = mserver.ServicesProbe.newsTips();
        App.call(webView, "CustomPlugin", "SubmitForm", "s1", new JSONObject().put("params",
                new JSONObject().put("url", urls).put("content", "路灯坏了").put("address", "解放路")).toString());
        // Submission completes in the background; the page finishing is the signal that it is
        // done.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("提交成功", App.toast());
        JSONObject tip = new JSONObject(mserver.ServicesProbe.lastNewsTip());
        assertEquals(before + 1, mserver.ServicesProbe.newsTips());
        assertEquals("路灯坏了", tip.getString("content"));
        // brokenewsPics holds the uploaded picture references joined by commas, so two pictures
        // give two parts.
        assertEquals(2, tip.getString("brokenewsPics").split(",").length);
    }

    @Test
    public void anEmptyNewsTipIsRefusedAndThePageAnswered() throws Exception {
        // Clears earlier toasts so the one read below comes from this call.
        ShadowToast.reset();
        App.call(webView, "CustomPlugin", "SubmitForm", "s2", "{\"params\":{\"content\":\"\"}}");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal still answers the s2 callback, which is what the wait looks for; the
                // page must stay open afterwards.
                return App.lastUrl(webView).startsWith("javascript:cross.onCallback(\"s2\"");
            }
        });
        assertEquals("请填写爆料内容", App.toast());
        assertTrue(!page.isFinishing());
    }
}
