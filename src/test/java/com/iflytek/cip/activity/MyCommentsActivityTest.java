/*
 * Checks MyCommentsActivity's comment paths against the test server with a logged-in account. The
 * reply plugin action opens the input bar with a hint, and send posts the reply, hides the bar and
 * reloads my-comments.html. The page's SubmitForm action posts a comment directly.
 * mserver.ServicesProbe reads back what the server stored. Other tests end the session before
 * sending, and submit twice before the main looper runs.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsActivityTest {

    @Test
    public void replyIsPostedAndThePageReloadsAndSubmitFormReachesTheServer() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        final MyCommentsActivity page = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        final WebView webView = App.webView(page.getWindow().getDecorView());
        // The first URL is kept so the reload after sending can be compared with it.
        final String myComments = App.lastUrl(webView);
        assertTrue(myComments.endsWith("/page/my-comments.html"));

        // The reply's id becomes the stored toCommentId, while majorId and majorType are carried
        // through. The hint checked below is the one shown with an empty name.
        App.call(webView, "myCommentsPlugin", "reply", "r1",
                "{\"params\":{\"id\":\"c7\",\"name\":\"\",\"majorId\":\"n3\",\"majorType\":\"2\"}}");
        EditText input = (EditText) page.findViewById(R.id.et_comment_send);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_comment_send).getVisibility());
        assertEquals("回复用户的评论", input.getHint().toString());
        input.setText("谢谢回复");
        // Loading another script first changes the last URL, so the later equality proves the page
        // was loaded again.
        webView.loadUrl("javascript: scrolled()");
        page.findViewById(R.id.btn_send).performClick();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送成功".equals(App.toast());
            }
        });
        // After a successful send, the page is reloaded and the input bar is hidden.
        assertEquals(myComments, App.lastUrl(webView));
        assertEquals(View.GONE, page.findViewById(R.id.rl_comment_send).getVisibility());
        // lastComment() is the server's latest stored comment as JSON.
        String stored = mserver.ServicesProbe.lastComment();
        assertTrue(stored, stored.contains("\"toCommentId\":\"c7\"") && stored.contains("\"majorType\":\"2\"")
                && stored.contains("\"content\":\"谢谢回复\""));

        // The page's own request: a comment posted through SubmitForm, with the user's id.
        App.call(webView, "myCommentsPlugin", "SubmitForm", "s1", "{\"requestCode\":\"b91d4ec5f8234e449c983e105a7f6082\","
                + "\"isAuth\":\"true\",\"params\":{\"content\":\"页面提交的评论\",\"majorId\":\"n4\",\"majorType\":\"1\",\"toCommentId\":\"\"}}");
        // SubmitForm is answered asynchronously, so the test polls the server until the page's
        // comment arrives.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mserver.ServicesProbe.lastComment().contains("页面提交的评论");
            }
        });
        assertTrue(mserver.ServicesProbe.lastComment().contains("\"majorId\":\"n4\""));
    }

    @Test
    public void aRefusedCommentStaysInTheBoxAndTheReasonShows() {
        App.startServer();
        // Emptying the bus keeps screens from earlier tests from reacting to this one's posts.
        App.clearBus();
        App.login("13800000000", "Abc12345");
        final MyCommentsActivity page = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        WebView webView = App.webView(page.getWindow().getDecorView());
        App.call(webView, "myCommentsPlugin", "reply", "r1",
                "{\"params\":{\"id\":\"c7\",\"name\":\"\",\"majorId\":\"n3\",\"majorType\":\"2\"}}");
        EditText input = (EditText) page.findViewById(R.id.et_comment_send);
        input.setText("谢谢回复");
        // the session has ended on the server
        CIPAccount account = CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001");
        // The account's token is replaced in the database, so the send goes out with a token the
        // server no longer accepts.
        account.setToken("ended");
        CIPApplication.sApp.cipAccountDao.saveOrUpdateAccount(account);
        page.findViewById(R.id.btn_send).performClick();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登录已失效，请重新登录".equals(App.toast());
            }
        });
        assertFalse(ShadowToast.showedToast("发送成功"));
        // A refused send keeps the typed text and leaves the bar open.
        assertEquals("谢谢回复", input.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_comment_send).getVisibility());
    }

    @Test
    public void twoSubmitFormsBeforeTheLooperRunsStoreTheirOwnComments() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        MyCommentsActivity page = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        WebView webView = App.webView(page.getWindow().getDecorView());
        // The count taken first means only this test's two new comments are waited for.
        final int before = mserver.ServicesProbe.comments().size();
        // the page submits twice before the main thread takes the first up
        String[] contents = {"第一条评论", "第二条评论"};
        for (int i = 0; i < contents.length; i++) {
            // Each submit gets its own callback id, s0 and s1, so the replies stay apart.
            App.exec(webView, "myCommentsPlugin", "SubmitForm", "s" + i, "{\"requestCode\":\"b91d4ec5f8234e449c983e105a7f6082\","
                    + "\"isAuth\":\"true\",\"params\":{\"content\":\"" + contents[i] + "\",\"majorId\":\"n4\",\"majorType\":\"1\",\"toCommentId\":\"\"}}");
        }
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mserver.ServicesProbe.comments().size() == before + 2;
            }
        });
        // Only the two new entries are checked. Each content must appear, in either order, so
        // neither submit overwrote the other.
        String stored = mserver.ServicesProbe.comments().subList(before, before + 2).toString();
        assertTrue(stored, stored.contains("\"content\":\"第一条评论\"") && stored.contains("\"content\":\"第二条评论\""));
    }
}
