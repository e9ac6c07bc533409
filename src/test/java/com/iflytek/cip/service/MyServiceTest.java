/*
 * Starts MyService with an apk name and a download URL that refuses connections, then waits for
 * the service to stop itself. It then checks that the user is told by a toast, that no file is
 * left under CIP_DOWNLOAD, and that no activity is started.
 */
package com.iflytek.cip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    @Test
    public void failedDownloadLeavesNoFileAndSaysSo() {
        // 本机上没有服务在听的端口：连接被拒绝
        final MyService service = Robolectric.buildService(MyService.class, new Intent()
                .putExtra("apk_name", "broken.apk").putExtra("url", "http://127.0.0.1:1/broken.apk"))
                .create().startCommand(0, 1).get();
        // The service stopping itself marks the end of the download attempt. Polling for it, with
        // the looper idled between polls, lets the toast arrive without a fixed sleep.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        assertEquals("下载失败，请检查网络后重试", App.toast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CIP_DOWNLOAD/broken.apk").exists());
        assertNull(shadowOf(service).getNextStartedActivity());
    }
}
