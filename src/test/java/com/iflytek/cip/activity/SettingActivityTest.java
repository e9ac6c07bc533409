/*
 * Tests SettingActivity and UpdateActivity against the local server, whose published version is
 * set through Versions.publish. @After republishes code "1004" as not forced, so a test that
 * publishes "1005" cannot leak into the next one. open() waits until the latest dialog has closed
 * before the screen is inspected. The tests cover the message switch being kept across instances,
 * cache clearing and its reported size, the new-version mark and update notes, and the
 * forced-update path, which ends in MyService producing an install intent.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.service.MyService;
import com.iflytek.cip.testutil.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import mserver.Versions;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void server() {
        App.startServer();
    }

    @After
    public void restoreVersion() {
        // This restores the baseline version after every test, whether it passed or failed.
        Versions.publish("5", "1004", false);
    }

    private SettingActivity open() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Polls until the most recent dialog, shown while the screen loads, is no longer showing,
        // so views reflect what was loaded.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return setting;
    }

    @Test
    public void messageSwitchIsKept() {
        CheckBox message = (CheckBox) open().findViewById(R.id.cb_message);
        // The switch starts checked.
        assertTrue(message.isChecked());
        message.performClick();
        // A second instance reads the stored state, so this proves the click was saved, not just
        // drawn.
        assertFalse(((CheckBox) open().findViewById(R.id.cb_message)).isChecked());
    }

    @Test
    public void cleanCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        // 4096 bytes is reported as 4.00KB (4096 / 1024).
        new FileOutputStream(cached).write(new byte[4096]);
        SettingActivity setting = open();
        setting.findViewById(R.id.clean_cache).performClick();
        // Clean cache opens a confirmation popup window; only its OK button starts the clearing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_btnOK).performClick();
        assertFalse(cached.exists());
        // The toast reports the size that was removed.
        assertEquals("已清除缓存4.00KB", App.toast());
    }

    @Test
    public void newerVersionShowsTheMarkAndTheVersionRowShowsItsNotes() {
        // With the baseline code "1004" published, the mark stays hidden.
        assertEquals(View.GONE, open().findViewById(R.id.tv_new_version).getVisibility());

        // Publishing the higher code "1005" makes the mark visible.
        Versions.publish("5", "1005", false);
        SettingActivity setting = open();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_new_version).getVisibility());
        setting.findViewById(R.id.version_update).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals("智慧沧州V1.3", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        LinearLayout notes = (LinearLayout) update.findViewById(R.id.ll_update_content);
        // UpdateActivity splits on ";": the notes, one a line, make one text of three lines
        assertEquals(1, notes.getChildCount());
        assertEquals("优化办事大厅的登录\n修复设置中清除缓存的显示\n新增版本更新说明", ((TextView) notes.getChildAt(0)).getText().toString());
        // The latest-version label is hidden while an update is offered.
        assertEquals(View.GONE, update.findViewById(R.id.tv_latest_version).getVisibility());
    }

    @Test
    public void forcedUpdateKeepsBackAndItsButtonDownloadsThePackage() throws Exception {
        // The third argument true publishes the version as forced.
        Versions.publish("5", "1005", true);
        SettingActivity setting = open();
        setting.findViewById(R.id.version_update).performClick();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        update.findViewById(R.id.ll_back).performClick();
        // The screen's own back control does not close a forced update; it only shows the toast.
        assertFalse(update.isFinishing());
        assertEquals("该版本是强制更新版本，请确认更新", App.toast());
        // 系统返回键也关不掉：等上一个提示消失再按
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Resetting toasts makes the next check see only the toast from onBackPressed.
        ShadowToast.reset();
        update.onBackPressed();
        assertFalse(update.isFinishing());
        assertEquals("该版本是强制更新版本，请确认更新", App.toast());

        // Each call removes one started service from the queue, so after the loop the next started
        // service is the download.
        while (shadowOf(update).getNextStartedService() != null) {
            // 应用启动时的保活服务
        }
        update.findViewById(R.id.btn_update).performClick();
        // The update button is disabled once clicked.
        assertFalse(update.findViewById(R.id.btn_update).isEnabled());
        Intent download = shadowOf(update).getNextStartedService();
        assertEquals(MyService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url"), download.getStringExtra("url").startsWith("http://127.0.0.1:"));
        // Robolectric does not run started services itself, so the test builds MyService with the
        // captured intent and delivers the start command.
        Robolectric.buildService(MyService.class, download).create().startCommand(0, 1);
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] install = new Intent[1];
        // The download finishes asynchronously, so the test polls the application's started
        // activities until the install intent appears.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = app.getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The install intent uses the APK MIME type and points at cip.apk, whose bytes are checked
        // to be the server's package text.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("cip.apk", apk.getName());
        assertEquals("智慧沧州安装包（后台替身生成）", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
