/*
 * Drives the news detail and banner screens under Robolectric, with a local server started before
 * each test and the detail screen built from an intent carrying the page URL and a title. The
 * tests play the web page's part by sending plugin calls through App.call. They then read what the
 * activity pushed back from the last URL the web view was given, polling with App.waitFor when the
 * answer arrives asynchronously. Clipboard, share popup, comment bar, login hand-off and the
 * server probe are checked in the order a user would meet them.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InfoWithCommentDetailActivityTest {

    /**
     * Page URL passed as appLinkUrl; the initial load, the copy-link share and the banner test all
     * compare against this exact string.
     */
    private static final String NEWS = "file:///data/cip/public/wcportal/0.0.1/page/news-detail.html?id=n1";
    private InfoWithCommentDetailActivity page;
    private WebView webView;

    @Before
    public void open() {
        App.startServer();
        // setup() runs the full create, start and resume cycle, so the web view has already been
        // given NEWS when each test begins.
        page = Robolectric.buildActivity(InfoWithCommentDetailActivity.class, new Intent()
                .putExtra("appLinkUrl", NEWS).putExtra("title", "城市新闻")).setup().get();
        webView = App.webView(page.getWindow().getDecorView());
    }

    /**
     * Blocks until the page has received a JavaScript call to the named function; for example
     * waitForPage("newComment") matches "javascript: newComment({...})", including the space after
     * the colon.
     */
    private void waitForPage(final String call) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(webView).startsWith("javascript: " + call + "(");
            }
        });
    }

    @Test
    public void copyAndShare() {
        assertEquals(NEWS, App.lastUrl(webView));
        App.call(webView, "InfoWithCommentDetailPlugin", "copy", "c1", "{\"params\":{\"content\":\"沧州新闻正文\"}}");
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("沧州新闻正文", cm.getText().toString());

        // Sharing copies the page URL rather than the article text, overwriting the clipboard
        // content set just above, and picking an option closes the popup.
        page.findViewById(R.id.right_share).performClick();
        PopupWindow share = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_copy).performClick();
        assertEquals(NEWS, cm.getText().toString());
        assertFalse(share.isShowing());
    }

    @Test
    public void commentNeedsLoginThenReachesThePageAndAReplyNamesItsTarget() throws Exception {
        EditText input = (EditText) page.findViewById(R.id.et_comment_send);
        App.call(webView, "InfoWithCommentDetailPlugin", "input", "i1", "{\"params\":{\"id\":\"n1\",\"majorType\":\"1\"}}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_comment_send).getVisibility());
        assertEquals("写下你的评论...", input.getHint().toString());
        // An empty (blank) comment cannot be sent: the button stays off.
        input.setText("   ");
        assertFalse(page.findViewById(R.id.btn_send).isEnabled());

        input.setText("路修好了，点赞");
        // Sending while logged out shows a toast and starts LoginActivity for a result instead of
        // posting; the typed text is still posted once RESULT_OK comes back.
        page.findViewById(R.id.btn_send).performClick();
        assertEquals("请先登录", App.toast());
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        App.login("13800000000", "Abc12345");
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitForPage("newComment");
        String url = App.lastUrl(webView);
        // Takes everything between the first '(' and the final character, so "javascript:
        // newComment({...})" yields just the JSON object.
        JSONObject comment = new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
        assertEquals("路修好了，点赞", comment.getString("comment"));
        assertEquals("小张", comment.getString("nickName"));
        assertEquals("", comment.getString("toCommentName"));
        // The server probe shows the request was tied to the article id given in the earlier input
        // call.
        assertTrue(mserver.ServicesProbe.lastComment().contains("\"majorId\":\"n1\""));

        // A reply call switches the same input bar into reply mode: the hint names the target, and
        // the posted comment carries the target's name to the page and its comment id to the
        // server.
        App.call(webView, "InfoWithCommentDetailPlugin", "reply", "r1",
                "{\"params\":{\"id\":\"c1\",\"majorId\":\"n1\",\"name\":\"李四\"}}");
        assertEquals("回复李四的评论", input.getHint().toString());
        input.setText("同意");
        page.findViewById(R.id.btn_send).performClick();
        // Waits on the reply text rather than using waitForPage, because the earlier newComment
        // call would already satisfy a prefix match and the wait would end at once.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(webView).contains("同意");
            }
        });
        assertTrue(App.lastUrl(webView).contains("\"toCommentName\":\"李四\""));
        assertTrue(mserver.ServicesProbe.lastComment().contains("\"toCommentId\":\"c1\""));
        // After a successful send the comment bar is hidden again.
        assertEquals(View.GONE, page.findViewById(R.id.rl_comment_send).getVisibility());
    }

    @Test
    public void bannerDetailOpensItsUrlAndGetsTheUserAfterLogin() {
        BannerDetailActivity banner = Robolectric.buildActivity(BannerDetailActivity.class,
                new Intent().putExtra("extra_url", "url=" + NEWS)).setup().get();
        WebView bannerView = App.webView(banner.getWindow().getDecorView());
        assertEquals(NEWS, App.lastUrl(bannerView));
        // Nothing in the banner screen starts the login itself; its result handler expects code 1.
        Intent login = new Intent(banner, LoginActivity.class);
        // Request code 1 is the one the banner's result handler checks; with the result code
        // passed below, the banner page receives newInfo carrying the logged-in user's data.
        banner.startActivityForResult(login, 1);
        App.login("13800000000", "Abc12345");
        shadowOf(banner).receiveResult(login, 12307, null);
        assertTrue(App.lastUrl(bannerView), App.lastUrl(bannerView).startsWith("javascript: newInfo({")
                && App.lastUrl(bannerView).contains("\"loginName\":\"13800000000\""));
    }
}
