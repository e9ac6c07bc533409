/*
 * Tests the help-and-feedback web page through WriteFeedbackPlugin. Each test opens the page fresh
 * against the local server in @Before, sends plugin calls with App.call and reads native replies
 * as the WebView's last loaded URL, which waitForUrl polls by prefix. The tests pick a title
 * through SelectTitleActivity, submit feedback with two pictures, refuse an unreadable picture and
 * an empty form, and download a file from a loopback HttpServer started inside the test.
 * mserver.ServicesProbe counts stored feedback, so each test compares against the count it read
 * first.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackActivityTest {

    private HelpFeedbackActivity page;
    private WebView webView;

    @Before
    public void open() {
        App.startServer();
        page = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();
        webView = App.webView(page.getWindow().getDecorView());
    }

    /**
     * Replies arrive after the call returns, and matching a prefix lets the test wait without
     * knowing the whole text.
     */
    private void waitForUrl(final String start) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(webView).startsWith(start);
            }
        });
    }

    @Test
    public void titleIsPickedThroughSelectTitle() throws Exception {
        assertTrue(App.lastUrl(webView).endsWith("/page/question-home.html"));
        // The title list is passed as a JSON string inside params, together with the title
        // currently chosen.
        String titles = new JSONArray().put(new JSONObject().put("id", "1").put("title", "功能建议"))
                .put(new JSONObject().put("id", "2").put("title", "页面出错")).toString();
        App.call(webView, "WriteFeedbackPlugin", "HelpSelectTitle", "t1",
                new JSONObject().put("params", new JSONObject().put("titleList", titles).put("titleName", "功能建议")).toString());
        ShadowActivity.IntentForResult select = shadowOf(page).getNextStartedActivityForResult();
        SelectTitleActivity chooser = Robolectric.buildActivity(SelectTitleActivity.class, select.intent).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.select_title_list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 1 returns the second title, which the page then receives through
        // getTitle.
        list.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        shadowOf(page).receiveResult(select.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitForUrl("javascript: getTitle(");
        assertEquals("javascript: getTitle(\"页面出错\")", App.lastUrl(webView));
    }

    @Test
    public void feedbackWithTwoPicturesUploadsThemThenTheFeedback() throws Exception {
        // The count is read first, so the assert depends only on this test's increase.
        int before = mserver.ServicesProbe.feedback();
        String urls = new JSONArray().put(App.picture("f1.png", 0xFF0000FF))
                .put(App.picture("f2.png", 0xFFFFFF00)).toString();
        App.call(webView, "WriteFeedbackPlugin", "SubmitForm", "s1", new JSONObject().put("params", new JSONObject()
                .put("url", urls).put("title", "页面出错").put("questionContent", "首页打不开").put("areaId", "a130900")).toString());
        // getBack is loaded only after the pictures and the feedback are stored.
        waitForUrl("javascript: getBack()");
        assertEquals("反馈成功", App.toast());
        assertEquals(before + 1, mserver.ServicesProbe.feedback());
        JSONObject stored = new JSONObject(mserver.ServicesProbe.lastFeedback());
        assertEquals("首页打不开", stored.getString("questionContent"));
        // Two image ids and no url field show that the pictures were uploaded and replaced by
        // their ids before the feedback was sent.
        assertEquals(2, stored.getString("imgIds").split(",").length);
        assertFalse(stored.has("url"));
    }

    @Test
    public void aRefusedPictureLeavesNoProgressDialog() throws Exception {
        // 选好的图片已被删掉：如真机一样解不出图片，上传的图片内容为空，后台拒收
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The file under the cache dir is never written, so no image can be decoded from it.
        String urls = new JSONArray().put(new File(page.getCacheDir(), "deleted.png").getAbsolutePath()).toString();
        App.call(webView, "WriteFeedbackPlugin", "SubmitForm", "s3", new JSONObject().put("params", new JSONObject()
                .put("url", urls).put("title", "页面出错").put("questionContent", "首页打不开").put("areaId", "a130900")).toString());
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "图片内容为空".equals(App.toast());
            }
        });
        // The progress dialog shown during the upload must be closed once the server refuses.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyFeedbackIsRefused() throws Exception {
        int before = mserver.ServicesProbe.feedback();
        // With an empty title and content, no request reaches the server, so the count stays the
        // same and getBack is never loaded.
        App.call(webView, "WriteFeedbackPlugin", "SubmitForm", "s2", "{\"params\":{\"title\":\"\",\"questionContent\":\"\"}}");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请填写反馈内容".equals(App.toast());
            }
        });
        assertEquals(before, mserver.ServicesProbe.feedback());
        assertFalse(App.lastUrl(webView).contains("getBack"));
    }

    @Test
    public void downloadThenDownloadInfo() throws Exception {
        // Downloads are saved to external storage, which the shadow must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 50000 zero bytes, since only the length of the saved file is checked.
        final byte[] body = new byte[50000];
        // Port 0 lets the system pick a free loopback port, which is read back from
        // getAddress().getPort().
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/files/guide.pdf", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Sends the exact body length first; closing the response stream then ends the
                // exchange.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        files.start();
        try {
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/guide.pdf";
            App.call(webView, "WriteFeedbackPlugin", "download", "d1", new JSONObject().put("params", new JSONObject()
                    .put("downloadUrl", url).put("fileName", "guide.pdf").put("id", "f9")).toString());
            // the download may already be done by now, so its toast need not be the latest
            assertTrue(ShadowToast.showedToast("开始下载"));
            App.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return App.toast().startsWith("下载完成");
                }
            });
            // The file is saved under the app's folder in external storage, with fileName as its
            // name.
            File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_CIP_CZ/guide.pdf");
            assertEquals(body.length, saved.length());

            // downloadInfo answers for each listed id with its progress, 100 for the finished
            // file.
            App.call(webView, "WriteFeedbackPlugin", "downloadInfo", "i1", "{\"fileList\":[\"f9\"]}");
            assertEquals("javascript: showProgress({\"progress\":\"100\",\"id\":\"f9\"})", App.lastUrl(webView));

            // A downloaded file is opened, not fetched again.
            App.call(webView, "WriteFeedbackPlugin", "download", "d2", new JSONObject().put("params", new JSONObject()
                    .put("downloadUrl", url).put("fileName", "guide.pdf").put("id", "f9")).toString());
            // The second call for the same id opens the saved file with ACTION_VIEW and the PDF
            // type instead of fetching it again.
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
        } finally {
            // Stopping the server in finally frees the port even when an assert fails.
            files.stop(0);
        }
    }
}
