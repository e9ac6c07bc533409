/*
 * Logs in and follows a system message from the unread dot on MessageActivity's tab, to its list
 * row, to SystemMsgDetailActivity and its web page. It then comes back to the list to see the
 * message marked read, and finally checks the personal tab. Server answers arrive asynchronously,
 * so every list and dot state is polled with App.waitFor. The detail page is driven by calling
 * systemNoticePlugin actions on its WebView and reading the answer from the last URL loaded there.
 * One controller is kept for the list screen so that pause().resume() can trigger its reload.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.testutil.App;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void unreadDotTabListAndDetailMarksRead() throws Exception {
        App.startServer();
        // Logging in before the screen is built means its first requests are sent for that
        // account.
        App.login("13800000000", "Abc12345");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        final MessageActivity messages = controller.get();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.findViewById(R.id.iv_new_status_01).getVisibility() == View.VISIBLE;
            }
        });
        final ListView list = (ListView) messages.findViewById(R.id.msg_list);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        MsgSysContent first = (MsgSysContent) list.getAdapter().getItem(0);
        assertEquals("系统维护通知", first.getTitle());
        assertEquals("0", first.getReadStatus());

        // A null view with position 0 and id 0 is enough for the list's item-click handler to open
        // the first message.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(SystemMsgDetailActivity.class.getName(), open.getComponent().getClassName());

        // The detail screen marks the message read and answers its page.
        SystemMsgDetailActivity detail = Robolectric.buildActivity(SystemMsgDetailActivity.class, open).setup().get();
        WebView webView = App.webView(detail.getWindow().getDecorView());
        // The detail page URL carries the message's id, taken from the row that was clicked.
        assertTrue(App.lastUrl(webView).endsWith("/page/system-notice.html?id=m01"));
        App.call(webView, "systemNoticePlugin", "detail", "d1", "{}");
        String reply = App.lastUrl(webView);
        // Takes the text between ",10000," (7 characters long) and the last comma, wraps it in
        // brackets and parses it as a JSON array. Element 0 is a string that is itself JSON, and
        // its "msg" field is parsed once more.
        JSONObject answer = new JSONObject(new org.json.JSONArray("[" + reply.substring(reply.indexOf(",10000,") + 7,
                reply.lastIndexOf(',')) + "]").getString(0));
        assertEquals("m01", new JSONObject(answer.getString("msg")).getString("mid"));

        // The message goes in as Gson JSON text held as a string inside params.obj, not as a
        // nested object.
        App.call(webView, "systemNoticePlugin", "newsMore", "n1",
                new JSONObject().put("params", new JSONObject().put("obj", new com.google.gson.Gson().toJson(first))).toString());
        Intent more = shadowOf(detail).getNextStartedActivity();
        // The component names an explicit application package together with CrossActivity, and the
        // extra URL must carry the notice params.
        assertEquals(new ComponentName("com.iflytek.smartcangzhou", CrossActivity.class.getName()), more.getComponent());
        assertTrue(more.getStringExtra("extra_url"), more.getStringExtra("extra_url").contains("/page/notice.html?params={"));

        // Back on the list: it reloads and the unread dot goes once the count is 0.
        controller.pause().resume();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.findViewById(R.id.iv_new_status_01).getVisibility() == View.GONE
                        && "1".equals(((MsgSysContent) list.getAdapter().getItem(0)).getReadStatus());
            }
        });

        // The personal tab shows the user's own messages.
        messages.findViewById(R.id.rl_personal_msg).performClick();
        // "android:switcher:<pager id>:<position>" is FragmentPagerAdapter's default fragment tag,
        // so position 2 is the pager's third page.
        final ListView personal = (ListView) messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_msg + ":2").getView().findViewById(R.id.msg_list);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null until that page has loaded, hence the null check.
                return personal.getAdapter() != null && personal.getAdapter().getCount() == 1;
            }
        });
        assertEquals("办件进度", ((MsgSysContent) personal.getAdapter().getItem(0)).getTitle());
    }
}
