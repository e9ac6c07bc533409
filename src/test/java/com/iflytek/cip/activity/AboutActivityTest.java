/*
 * Checks that the about screens load pages from the chosen area's folder under the unpacked portal
 * files when that folder has a page directory, and from the shared page folder otherwise.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Returns the last URL the screen's WebView was told to load.
     */
    private static String loaded(android.app.Activity activity) {
        return App.lastUrl(App.webView(activity.getWindow().getDecorView()));
    }

    @Test
    public void aboutPagesOpenThePageOfTheChosenArea() {
        CIPApplication app = CIPApplication.sApp;
        String base = "file://" + app.getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/";
        // An area without its own pages falls back to the shared ones.
        app.setString("area_encode", "130902000000");
        assertEquals(base + "page/about-us.html", loaded(Robolectric.buildActivity(AboutActivity.class).setup().get()));

        app.setString("area_encode", "130900000000");
        // Creating the area's page directory alone switches the screens to the area's pages; the
        // page files themselves need not exist.
        new File(app.getFilesDir(), "cip/public/wcportal/0.0.1/130900000000/page").mkdirs();
        assertEquals(base + "130900000000/page/about-us.html", loaded(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        // AboutForH5Activity resolves its linkUrl extra against the same area page folder.
        assertEquals(base + "130900000000/page/agreement.html", loaded(Robolectric.buildActivity(AboutForH5Activity.class,
                new Intent().putExtra("linkUrl", "agreement.html")).setup().get()));
    }
}
