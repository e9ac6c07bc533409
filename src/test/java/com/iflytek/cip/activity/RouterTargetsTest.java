/*
 * Builds the screens the router opens, using the extras they would receive. It checks the address
 * each screen's web view loads and that its back control finishes the screen.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens the router opens, started with the extras RootManager gives them. */
@RunWith(RobolectricTestRunner.class)
public class RouterTargetsTest {

    /** The local page bundle (Constants.H5_BASE_PATH keeps the files dir of the first test run). */
    private static String bundle() {
        // Ends with a slash, so page paths such as page/join.html can be appended directly.
        return "file://" + RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/";
    }

    private static String opened(Activity activity) {
        // Returns the last address loaded into the web view that App.webView finds under the decor
        // view.
        return App.lastUrl(App.webView(activity.getWindow().getDecorView()));
    }

    @Test
    public void commonWebLoadsItsUrlAndBackCloses() {
        // CommonWebUrl: transmitParamsCommon gives the part after "url="
        Activity web = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent().putExtra("url", "https://www.example.org/notice?id=7")).setup().get();
        assertEquals("https://www.example.org/notice?id=7", opened(web));
        // The common web screen hides its title bar and closes from the floating back button.
        assertEquals(View.GONE, web.findViewById(R.id.cross_title).getVisibility());
        web.findViewById(R.id.moveback_iv).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void trafficLoadsTheUnpackedServiceWithItsTitle() {
        // The traffic page is a local file in the files dir, and jumpParams=bus stays in the
        // address as given.
        String page = "file://" + RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath()
                + "/InteTraffic/index.html?jumpParams=bus";
        Activity traffic = Robolectric.buildActivity(TrafficActivity.class, new Intent()
                .putExtra("areaId", "130900").putExtra("userId", "").putExtra("serviceName", "智能交通")
                .putExtra("isAddHeader", "1").putExtra("extra_url", page)).setup().get();
        // extra_url is loaded unchanged.
        assertEquals(page, opened(traffic));
        assertEquals("智能交通", ((TextView) traffic.findViewById(R.id.cross_title_txt)).getText().toString());
        // The traffic screen closes from the title bar's back button, cross_back.
        traffic.findViewById(R.id.cross_back).performClick();
        assertTrue(traffic.isFinishing());
    }

    @Test
    public void joinAndAttentionAreaOpenTheirLocalPages() {
        // These screens take no extras; the page they load is fixed inside the bundle.
        assertEquals(bundle() + "page/join.html",
                opened(Robolectric.buildActivity(JoinActivity.class, new Intent()).setup().get()));
        assertEquals(bundle() + "page/attention-area.html",
                opened(Robolectric.buildActivity(AttentionAreaActivity.class, new Intent()).setup().get()));
    }
}
