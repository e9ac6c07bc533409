/*
 * Feeds connectivity broadcasts to ConnectionChangeReceiver with chosen Wi-Fi and mobile states,
 * and counts the ReloadUrlEvent posts it makes on EventBus. The test subscribes before each test
 * and unsubscribes after, so reloads counts only this test's posts. getIsNeting reports the
 * receiver's latest connected verdict.
 */
package com.iflytek.cip.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iflytek.cip.bean.event.ReloadUrlEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Incremented once per ReloadUrlEvent. Delivery is on the posting thread, so the count is
     * current as soon as broadcast returns.
     */
    private int reloads;

    @Subscribe
    public void onReload(ReloadUrlEvent event) {
        reloads++;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the shadow network info for one network type. A CONNECTED state maps to detailed
     * CONNECTED and anything else to DISCONNECTED, and the network is always marked available.
     */
    private void setNetwork(int type, NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
    }

    private void broadcast() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // sendBroadcast only queues delivery on the main looper; idling runs the receiver before
        // the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsReloadWhenWifiOrMobileConnects() {
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        broadcast();
        assertEquals(0, reloads);
        assertFalse(ConnectionChangeReceiver.getIsNeting());

        // Either network coming up triggers a reload. Mobile alone gives the first, and Wi-Fi
        // joining gives a second even though mobile is still connected.
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        broadcast();
        assertEquals(1, reloads);
        assertTrue(ConnectionChangeReceiver.getIsNeting());

        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        broadcast();
        assertEquals(2, reloads);
    }
}
