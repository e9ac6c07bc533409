/*
 * Exercises the complete-info web page through its CompleteInfoPlugin bridge. App.call hands a
 * plugin action to the page's WebView, and App.lastUrl reads back the JavaScript the native side
 * sent in reply. The first test runs AgeSelectTitle with an empty list and then a two-item list,
 * drives AgeActivity, returns its result and saves tags. The second opens the page in register
 * mode with a phone and password and expects save to log in first, which it learns from a
 * CIPAccount posted on the Otto bus. Both tests read the stored tags back through userInfo, which
 * uses VolleyUtil.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** 完善信息页：页面的AgeSelectTitle选择后回到页面，save保存标签；注册后未登录时save先登录再保存 */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

    @Test
    public void agePickReturnsToPageAndSaveStoresTags() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        // 路由"CompleteInfo"打开本页，页面参数作为extras
        final Activity page = Robolectric.buildActivity(CompleteInfoActivity.class,
                new Intent().putExtra("mode", "mode_for_edit")).setup().get();
        WebView webView = App.webView(page.getWindow().getDecorView());

        // An empty titleList only produces a toast and starts no AgeActivity, so the next started
        // intent read below belongs to cb2.
        App.call(webView, "CompleteInfoPlugin", "AgeSelectTitle", "cb1", "{\"params\":{\"id\":\"1\",\"titleList\":\"\"}}");
        assertEquals("暂无选项内容", App.toast());

        // titleList is itself a JSON string inside params, hence the doubled escaping; its two
        // entries become the two rows of the age list.
        App.call(webView, "CompleteInfoPlugin", "AgeSelectTitle", "cb2", "{\"params\":{\"id\":\"1\",\"optionsTittle\":\"年龄段\","
                + "\"titleList\":\"[{\\\"id\\\":\\\"1\\\",\\\"name\\\":\\\"18岁以下\\\"},{\\\"id\\\":\\\"2\\\",\\\"name\\\":\\\"18-30岁\\\"}]\"}}");
        Intent toAge = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity age = Robolectric.buildActivity(AgeActivity.class, toAge).setup().get();
        ListView list = (ListView) age.findViewById(R.id.age_list);
        assertEquals(2, list.getCount());
        // Position 1 picks the second entry, id 2, which must come back to the page in the reply
        // to cb2.
        list.performItemClick(null, 1, 1);
        assertTrue(age.isFinishing());
        shadowOf(page).receiveResult(toAge, shadowOf(age).getResultCode(), shadowOf(age).getResultIntent());
        // The reply holds escaped JSON, so the id is matched with escaped quotes.
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("cb2") && App.lastUrl(webView).contains("\\\"id\\\":\\\"2\\\""));

        // save finishes the page with RESULT_OK once the tags are stored, and the wait polls for
        // that finish.
        App.call(webView, "CompleteInfoPlugin", "save", "cb3", "{\"params\":{\"userTag\":\"教育,医疗\"}}");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // 账号信息里带回保存的标签
        String info = userInfo();
        assertTrue(info, info.contains("\"USER_TAG\":\"教育,医疗\""));
    }

    /** 登录用户的账号信息（后台的回复） */
    private static String userInfo() {
        // A one-element array lets the anonymous Handler callback hand the reply out; the poll
        // below waits until the callback has filled it.
        final SoapResult[] reply = new SoapResult[1];
        // init sends the request named by that id with empty params, and the Handler receives the
        // answer as a SoapResult in msg.obj.
        new VolleyUtil(Robolectric.buildActivity(Activity.class).setup().get(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                reply[0] = (SoapResult) msg.obj;
                return true;
            }
        })).init("5eaaef1ea4dd48258e28910ab8b42ae6", new HashMap<String, String>(), 1, false, false, "");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0].getData();
    }

    /**
     * Set when a CIPAccount is posted; only the register-mode test registers this instance on the
     * bus.
     */
    private CIPAccount loggedIn;

    @Subscribe
    public void onAccount(CIPAccount account) {
        loggedIn = account;
    }

    @Test
    public void registerModeSaveLogsInThenSavesTheTag() throws Exception {
        App.startServer();
        // 别的测试留下的页面不再收到本测试的事件
        App.clearBus();
        // Registering after clearBus means only this subscriber and screens built from here on
        // receive this test's events.
        MessageBus.getBusInstance().register(this);
        // 注册后未登录打开本页，带着注册的手机号和密码
        final Activity page = Robolectric.buildActivity(CompleteInfoActivity.class, new Intent().putExtra("mode", "mode_for_register")
                .putExtra("phone", "13800000000").putExtra("password", "Abc12345")).setup().get();
        // Nothing has logged in during this test, so save must log in with the phone and password
        // extras before it stores the tag.
        App.call(App.webView(page.getWindow().getDecorView()), "CompleteInfoPlugin", "save", "r1", "{\"params\":{\"userTag\":\"交通\"}}");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The posted account proves the login happened as part of save.
        assertEquals("u1001", loggedIn.getId());
        // Unregistering before userInfo keeps later posts from reaching this test instance.
        MessageBus.getBusInstance().unregister(this);
        String info = userInfo();
        assertTrue(info, info.contains("\"USER_TAG\":\"交通\""));
    }
}
