/*
 * Tests LoginActivity's form from the outside by filling its account and password fields and
 * clicking submit, then checking what the app keeps afterwards. Each test gets a fresh screen from
 * open(). Outcomes that depend on a server reply are polled with App.waitFor, and checks made
 * during the click itself are asserted at once. After a good login, the first test checks the
 * saved user on CIPApplication.sApp and its account DAO. It then sends a separate VolleyUtil
 * request to show that later calls succeed with the saved token.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Rebuilt by open() before every test, so each test starts from an untouched form.
     */
    private LoginActivity activity;

    @Before
    public void open() {
        // Runs before the screen is built, so it is in place before setup() brings the activity
        // up.
        App.startServer();
        // setup() takes the activity through create, start, resume and visible, so findViewById
        // and performClick work straight away.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Only fills the fields and clicks; it never waits, so each caller decides whether to poll or
     * to assert at once.
     */
    private void submit(String account, String password) {
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void loginSavesAccountAndLaterRequestsCarryItsToken() {
        submit("13800000000", "Abc12345");
        // The login answer comes back asynchronously, so the test polls until the screen finishes
        // rather than checking right after the click.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The screen must set RESULT_OK before finishing; a screen that only called finish() would
        // leave a different result code.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CIPApplication app = CIPApplication.sApp;
        assertEquals("u1001", app.getString("userId"));
        assertEquals("13800000000", app.getString("loginName"));
        CIPAccount account = app.cipAccountDao.getAccountByUserId("u1001");
        assertEquals("张三", account.getName());
        assertEquals("13800000000", account.getMOBILE_PHONE());
        assertTrue(app.isLogin());

        // The account refresh needs the token: VolleyUtil adds the saved one.
        final SoapResult[] reply = new SoapResult[1];
        // A fresh plain Activity serves as the request's context, because the login screen has
        // already finished.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback keeps the SoapResult carried in msg.obj in the one-element array so the
        // polling below can see it; returning true marks the message handled.
        new VolleyUtil(screen, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                reply[0] = (SoapResult) msg.obj;
                return true;
            }
        })).init("12386b34fa8648bba89073a4db53a456", new HashMap<String, String>(), 1, false, false, "");
        // Polls until the handler has stored a reply.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // The reply's error name is the failure message, so a rejected token shows why it was
        // rejected.
        assertTrue(reply[0].getErrorName(), reply[0].isFlag());
        assertTrue(reply[0].getData().contains("\"id\":\"u1001\""));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit("13800000000", "wrong");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for this exact toast text, because the error comes from the server reply
                // and not from the click.
                return "用户名或密码错误".equals(App.toast());
            }
        });
        // A failed login leaves the screen open and the app logged out.
        assertFalse(activity.isFinishing());
        assertFalse(CIPApplication.sApp.isLogin());
    }

    @Test
    public void emptyFieldsAreCheckedBeforeSending() {
        // Asserted with no wait, so the empty-field toast must appear during the click itself,
        // before any request is sent.
        submit("", "x");
        assertEquals("请输入账号", App.toast());
        submit("13800000000", "");
        assertEquals("请输入密码", App.toast());
    }
}
