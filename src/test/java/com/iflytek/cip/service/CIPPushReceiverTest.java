/*
 * Sends push-service broadcasts to the app's own package and checks their effects. A bind stores
 * the device id in preferences. A message shows a notification whose tap opens the page named in
 * its actionParam, or the home screen when goPath is absent. A message that arrives after notices
 * are switched off in settings shows nothing. Every broadcast is followed by idling the main
 * looper, so the receiver has run before the checks.
 */
package com.iflytek.cip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.SettingActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.pushclient.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.Callable;

/** Push: broadcasts from the push service, delivered as Android does to the receiver in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CIPPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        // setPackage limits the broadcast to this app, where the receiver declared in the manifest
        // takes it.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String json) throws Exception {
        // A message carries its JSON as UTF-8 bytes under payload, with the topic cip.
        broadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("topic", "cip")
                .putExtra("payload", json.getBytes("UTF-8")));
    }

    /**
     * Re-reads, on each call, every notification posted so far through the notification manager's
     * shadow.
     */
    private List<Notification> shown() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return nm.getAllNotifications();
    }

    @Test
    public void boundDeviceIdIsStored() {
        broadcast(new Intent(PushReceiver.ACTION_BIND).putExtra("did", "dev-42").putExtra("token", "t"));
        assertEquals("dev-42", PreferencesUtils.getString(app, "did"));
    }

    @Test
    public void messageShowsANotificationWhoseTapOpensItsPage() throws Exception {
        // The stored community_code must come back as an extra on the intent started by the
        // notification's tap.
        PreferencesUtils.putString(app, "community_code", "130902");
        push("{\"title\":\"办件提醒\",\"content\":\"您的办件已受理\",\"isAction\":\"1\",\"actionParam\":"
                + "{\"goPath\":\"com.iflytek.cip.activity.CrossActivity@x\",\"type\":\"2\",\"url\":\"bj.html\"}}");
        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("办件提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("您的办件已受理", shadowOf(n).getContentText().toString());

        // Sending the PendingIntent records the start on the application's shadow, which is where
        // the target intent is read.
        n.contentIntent.send();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.iflytek.cip", CrossActivity.class.getName()), target.getComponent());
        assertEquals("130902", target.getStringExtra("community_code"));
        // The page is loaded from the app's files directory under cip/public/wcportal, with the
        // action parameters appended after ?params=.
        String page = "file://" + app.getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/bj.html?params=";
        CrossActivity cross = Robolectric.buildActivity(CrossActivity.class, target).setup().get();
        String loaded = App.lastUrl(App.webView(cross.getWindow().getDecorView()));
        assertTrue(loaded, loaded.startsWith(page) && loaded.contains("\"url\":\"bj.html\""));

        // Without a goPath the tap goes home.
        push("{\"title\":\"通知\",\"content\":\"首页\",\"isAction\":\"1\",\"actionParam\":{}}");
        shown().get(0).contentIntent.send();
        assertEquals(new ComponentName("com.iflytek.cip", "com.iflytek.cip.activity.HomeActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void messagesSwitchedOffInSettingsShowNothing() throws Exception {
        App.startServer();
        // Opening SettingActivity involves the backend server, so the test waits until the latest
        // dialog is no longer showing before it touches the checkbox.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Clicking cb_message switches message notices off, so the next push must post no
        // notification.
        setting.findViewById(R.id.cb_message).performClick();
        push("{\"title\":\"办件提醒\",\"content\":\"您的办件已受理\"}");
        assertEquals(0, shown().size());
    }
}
