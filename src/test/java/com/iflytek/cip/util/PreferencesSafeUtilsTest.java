/*
 * Checks that PreferencesSafeUtils stores values encrypted, reads them back decrypted, and returns
 * raw or default values when the stored text is not its own ciphertext.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.iflytek.android.framework.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesSafeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesStringEncryptedAndReturnsIt() {
        PreferencesSafeUtils.putString(context, "userId", "user-0001");
        // Read through plain PreferencesUtils, the stored text differs from the input, which shows
        // it was not saved as plain text.
        assertNotEquals("user-0001", PreferencesUtils.getString(context, "userId"));
        assertEquals("user-0001", PreferencesSafeUtils.getString(context, "userId"));
    }

    @Test
    public void shortOrPlainStoredValuesComeBackRaw() {
        PreferencesUtils.putString(context, "flag", "on");
        // A value written without encryption, whether short or plain, comes back exactly as
        // stored. A missing key yields the given default.
        assertEquals("on", PreferencesSafeUtils.getString(context, "flag"));
        PreferencesUtils.putString(context, "plain", "not-encrypted");
        assertEquals("not-encrypted", PreferencesSafeUtils.getString(context, "plain"));
        assertEquals("dflt", PreferencesSafeUtils.getString(context, "missing", "dflt"));
    }
}
