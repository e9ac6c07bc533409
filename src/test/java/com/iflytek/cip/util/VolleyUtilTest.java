/*
 * Checks the SoapResult that VolleyUtil posts back through a Handler in three failure cases: no
 * active network, a server address on a closed port, and an expired token for a logged-in account.
 * Each test goes through request, which starts the call and then blocks in App.waitFor until the
 * handler has stored the reply in the one-slot reply array. The logout test also registers this
 * instance on MessageBus, so onBus can catch the string that is broadcast on logout.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {

    private Activity activity;
    /**
     * A one-element array lets the anonymous Handler.Callback hand the reply out. JUnit builds a
     * fresh test instance per test method, so the slot starts out null every time request polls
     * it.
     */
    private final SoapResult[] reply = new SoapResult[1];
    /**
     * Set only by onBus while this instance is registered on the bus; it stays null in the tests
     * that never register.
     */
    private String busMessage;

    @Subscribe
    public void onBus(String message) {
        busMessage = message;
    }

    @Before
    public void setUp() {
        App.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        App.startServer();
    }

    private SoapResult request(String method) {
        // The callback casts msg.obj to SoapResult and returns true, so the message counts as
        // handled; any other object in msg.obj would fail the cast.
        new VolleyUtil(activity.getApplicationContext(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                reply[0] = (SoapResult) msg.obj;
                return true;
            }
        })).init(method, new HashMap<String, String>(), 7, false, false, "");
        // The reply arrives later through the Handler. Without this wait, request would return the
        // still-null slot and every assertion would throw a NullPointerException.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    @Test
    public void noNetworkGives100004() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the connectivity check sees no connection, and the test
        // expects flag false with code 100004.
        shadowOf(manager).setActiveNetworkInfo(null);
        SoapResult result = request("12386b34fa8648bba89073a4db53a456");
        assertFalse(result.isFlag());
        assertEquals("100004", result.getErrorCode());
    }

    @Test
    public void unreachableServerGives100002() throws Exception {
        // Port 0 makes the OS pick a free port. Closing it at once leaves a port nobody listens
        // on, so a connection to it is refused and the expected code is 100002.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        // Points the server address that ServerAPI reads from this property at the dead port.
        System.setProperty(ServerAPI.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort + "/mserver");
        SoapResult result = request("12386b34fa8648bba89073a4db53a456");
        assertEquals("100002", result.getErrorCode());
    }

    @Test
    public void invalidTokenWhileLoggedInLogsTheUserOut() {
        CIPApplication app = CIPApplication.sApp;
        CIPAccount account = new CIPAccount();
        account.setId("u1001");
        account.setLoginName("13800000000");
        account.setToken("expired-token");
        // Stores an account with a token and makes u1001 the current user, which is the logged-in
        // state the expired-token path acts on.
        app.cipAccountDao.saveOrUpdateAccount(account);
        app.setString("userId", "u1001");
        MessageBus.getBusInstance().register(this);
        try {
            SoapResult result = request("12386b34fa8648bba89073a4db53a456");
            assertEquals("20008", result.getErrorCode());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance on the
            // shared bus singleton.
            MessageBus.getBusInstance().unregister(this);
        }
        // After the 20008 reply, the user id is blanked, isLogin turns false and "exit_login" has
        // been posted on the bus.
        assertEquals("", app.getString("userId"));
        assertFalse(app.isLogin());
        assertEquals("exit_login", busMessage);
    }
}
