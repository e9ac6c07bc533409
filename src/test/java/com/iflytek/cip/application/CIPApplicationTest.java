/*
 * Checks what the application sets up on start: the static sApp instance, no logged-in user, a
 * database holding CIP_ACCOUNT, plugin classes registered by name, and a location supplied through
 * a system property. A second test checks that the push device id is 32 characters long and
 * changes when the device's ANDROID_ID changes.
 */
package com.iflytek.cip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.cip.plugins.UnifiedRoutingPlugin;
import com.iflytek.cip.testutil.App;
import com.iflytek.mobilex.hybrid.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CIPApplicationTest {

    @Test
    public void startsWithDatabasePluginRegistryAndLocation() {
        final CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CIPApplication.sApp);
        assertFalse(app.isLogin());
        // The query fails unless the CIP_ACCOUNT table was created at start.
        assertNotNull(app.db.getDb().rawQuery("select count(*) from CIP_ACCOUNT", null));
        assertEquals(UnifiedRoutingPlugin.class.getName(), ConfigParser.getPluginClass("UnifiedRoutingPlugin"));
        assertEquals("com.iflytek.cip.plugins.MapPlugin", ConfigParser.getPluginClass("MapPlugin"));

        // The property is set before initBdLocation; its first value, 38.3, is the latitude
        // asserted below.
        System.setProperty("cip.location", "38.3,116.8,沧州市运河区");
        app.initBdLocation();
        // The location arrives asynchronously, so the test polls until it is not null.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getBdLocation(false) != null;
            }
        });
        assertEquals(38.3, app.getBdLocation(false).getLatitude(), 1e-6);
    }

    @Test
    public void pushStartBindsADeviceIdOfTheAppAndTheDevice() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // Idling the main looper runs the start-up work that stores "did".
        shadowOf(Looper.getMainLooper()).idle();
        String did = PreferencesUtils.getString(app, "did");
        assertEquals(32, did.length());
        // Changing ANDROID_ID and running initPush again yields a different 32-character id, so
        // the id depends on the device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        app.initPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, PreferencesUtils.getString(app, "did").length());
        assertNotEquals(did, PreferencesUtils.getString(app, "did"));
    }
}
