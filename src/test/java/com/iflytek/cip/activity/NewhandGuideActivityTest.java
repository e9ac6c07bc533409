/*
 * Robolectric tests for the newcomer guide opened with flag 5. Tapping an icon finishes the guide
 * and starts the matching screen, except scan, which returns RESULT_OK, and cancel, which starts
 * nothing. Back always finishes the guide. The test checks that "isshowback" is still false before
 * anyone logs in, and that "isshowback" and "appshowpop" are true after a login.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewhandGuideActivityTest {

    private static NewhandGuideActivity open() {
        // Each call builds a new guide through create, start and resume, so a tap never lands on a
        // guide an earlier tap already finished.
        return Robolectric.buildActivity(NewhandGuideActivity.class, new Intent().putExtra("flag", 5)).setup().get();
    }

    /** Taps one icon of a fresh guide: the guide closes and gives what it started. */
    private static Intent tap(int icon) {
        NewhandGuideActivity guide = open();
        guide.findViewById(icon).performClick();
        assertTrue(guide.isFinishing());
        // This is null when the tap started nothing, which is what the cancel check relies on.
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void iconsOpenTheirScreens() {
        assertEquals(SettingActivity.class.getName(), tap(R.id.iv_feedback).getComponent().getClassName());
        assertEquals(IntelligentSpeechActivity.class.getName(), tap(R.id.iv_aivoice).getComponent().getClassName());
        assertEquals(HelpFeedbackActivity.class.getName(), tap(R.id.iv_share).getComponent().getClassName());
        Intent about = tap(R.id.iv_aboutus);
        assertEquals(AboutForH5Activity.class.getName(), about.getComponent().getClassName());
        // The about screen gets only the page file name in linkUrl, not a full address.
        assertEquals("about-us.html", about.getStringExtra("linkUrl"));

        NewhandGuideActivity guide = open();
        guide.findViewById(R.id.iv_scan).performClick();
        // Scan starts no screen; it hands RESULT_OK back to whoever opened the guide.
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
        assertNull(tap(R.id.cancels));
    }

    @Test
    public void backStoresTheFlagsOfALoggedInUser() {
        NewhandGuideActivity guide = open();
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        // No user is logged in yet, so Back closes the guide without setting isshowback.
        assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isshowback"));

        // Login needs the test server running first.
        App.startServer();
        App.login("13800000000", "Abc12345");
        // 引导页以其他 flag 打开时不展开图标，Back 照样记下标记并关闭
        guide = Robolectric.buildActivity(NewhandGuideActivity.class).setup().get();
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isshowback"));
        assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "appshowpop"));
    }
}
