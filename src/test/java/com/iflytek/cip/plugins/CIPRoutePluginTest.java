/*
 * Calls CIPRoutePlugin's BigImage and thirdActivity actions from the home page and checks the
 * intents they start. These are the picture viewer with its list, position and title, then the
 * outside-site screen with its URL.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.activity.BigImageActivity;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.ThirdUrlActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CIPRoutePlugin's own actions, called as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class CIPRoutePluginTest {

    @Test
    public void bigImageShowsThePicturesAndThirdActivityOpensTheSite() {
        Activity page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/home.html")).setup().get();
        WebView webView = App.webView(page.getWindow().getDecorView());

        // The src value is itself a JSON array written as a string, and position is a string; the
        // plugin parses both, so "1" arrives as int extra 1 and the two URLs as a string array
        // list.
        App.call(webView, "CIPRoutePlugin", "BigImage", "b1",
                "{\"params\":{\"src\":\"[\\\"http://127.0.0.1/a.jpg\\\",\\\"http://127.0.0.1/b.jpg\\\"]\",\"position\":\"1\"}}");
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("[http://127.0.0.1/a.jpg, http://127.0.0.1/b.jpg]", big.getStringArrayListExtra("addimagelist").toString());
        assertEquals(1, big.getIntExtra("currentpage", 0));
        assertEquals("图片查看", big.getStringExtra("title"));

        // thirdUrl is read from the top level of the arguments, not from a params object as
        // BigImage reads its values.
        App.call(webView, "CIPRoutePlugin", "thirdActivity", "t1", "{\"thirdUrl\":\"https://www.example.org/site\"}");
        Intent third = shadowOf(page).getNextStartedActivity();
        assertEquals(ThirdUrlActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("https://www.example.org/site", third.getStringExtra("thirdUrl"));
    }
}
