/*
 * Opens SpecialActivity with an http appLinkUrl and checks that the WebView loads
 * page/special.html from the local page bundle under the app's files directory instead. A click on
 * the status view hides that view, shows the WebView, and leaves it on the same page. Back then
 * finishes the screen.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialActivityTest {

    private static String bundle() {
        // Builds the expected file URL prefix from the app's files directory, so it matches
        // whatever directory Robolectric assigns.
        return "file://" + RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/";
    }

    @Test
    public void specialPageLoadsAndTheRetryViewReloadsIt() {
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class,
                new Intent().putExtra("appLinkUrl", "http://special.example/langfang.html")).setup().get();
        WebView web = App.webView(special.getWindow().getDecorView());
        // 特色页面来自本地页面包（未选地区时用公共目录）
        assertEquals(bundle() + "page/special.html", App.lastUrl(web));

        View status = special.findViewById(R.id.cdsv_data);
        // Clicking the status view swaps it for the WebView without changing the loaded URL.
        status.performClick();
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.VISIBLE, special.findViewById(R.id.web_view).getVisibility());
        assertEquals(bundle() + "page/special.html", App.lastUrl(web));
        special.onBackPressed();
        assertTrue(special.isFinishing());
    }
}
