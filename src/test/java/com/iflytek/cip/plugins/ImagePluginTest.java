/*
 * Drives CustomImagePlugin's picture actions on the feedback page and plays the screens they
 * start. ClickCameraFilm opens CameraFilmActivity over a seeded media store, with the page's
 * current pictures preselected and a cap on the count. The picked set comes back to the page
 * through getPicture. BigImage opens BigImageActivity at a position, and each deletion made there
 * shrinks the list getPicture receives, down to an empty array. Child results are passed to the
 * page with receiveResult.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.BigImageActivity;
import com.iflytek.cip.activity.CameraFilmActivity;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.testutil.Pictures;
import com.iflytek.cip.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImagePluginTest {

    private CrossActivity page;
    private WebView webView;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/feedback.html")).setup().get();
        webView = App.webView(page.getWindow().getDecorView());
    }

    @Test
    public void clickCameraFilmSendsThePickedPicturesToGetPicture() throws Exception {
        // Seeds the media store the film screen reads; both files go under DCIM/Camera.
        Pictures.mediaStore();
        String first = Pictures.add("DCIM/Camera", "1.jpg", 1700000100);
        String second = Pictures.add("DCIM/Camera", "2.jpg", 1700000200);
        // url is a JSON array string of the pictures already chosen, here only the first; size "3"
        // caps how many may be chosen in all.
        App.call(webView, "CustomImagePlugin", "ClickCameraFilm", "c1",
                "{\"params\":{\"url\":\"[\\\"" + first + "\\\"]\",\"size\":\"3\"}}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CameraFilmActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("size", 0));

        ActivityController<CameraFilmActivity> controller = Robolectric.buildActivity(CameraFilmActivity.class, pick).setup();
        CameraFilmActivity film = controller.get();
        final GridView grid = (GridView) film.findViewById(R.id.gv_pictrue_stream);
        // The grid fills asynchronously, so the test waits for an adapter and three child views.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getChildCount() == 3;
            }
        });
        // One of three allowed is already counted, because the first picture came in preselected.
        assertEquals("完成(1/3)", ((TextView) film.findViewById(R.id.tv_image_choice_count_another)).getText().toString());
        // Ticking the cell at index 1 adds the second picture; the count button then confirms the
        // choice.
        grid.getChildAt(1).findViewById(R.id.id_item_select).performClick();
        film.findViewById(R.id.tv_image_choice_count_another).performClick();

        // The film screen's own result code and intent are forwarded unchanged, so the page sees
        // exactly what that screen returned.
        shadowOf(page).receiveResult(pick, shadowOf(film).getResultCode(), shadowOf(film).getResultIntent());
        // The preselected picture and the newly ticked one come back in that order.
        assertEquals("javascript: getPicture([\"" + first + "\",\"" + second + "\"])", App.lastUrl(webView));
        controller.destroy();
    }

    @Test
    public void bigImageShowsThePictureAtItsPositionAndTheRestComesBack() {
        // Three paths with position "1": the viewer opens on the second picture, titled 2/3.
        App.call(webView, "CustomImagePlugin", "BigImage", "b1",
                "{\"params\":{\"url\":\"[\\\"/p/1.jpg\\\",\\\"/p/2.jpg\\\",\\\"/p/3.jpg\\\"]\",\"position\":\"1\"}}");
        Intent show = shadowOf(page).getNextStartedActivityForResult().intent;
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, show).setup().get();
        ViewPager pager = (ViewPager) big.findViewById(R.id.vp_big_image);
        TextView title = (TextView) big.findViewById(R.id.tv_big_image_title);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title.getText().toString());

        // Deleting the current picture, 2.jpg, leaves [1.jpg, 3.jpg] with index 1 now on 3.jpg, so
        // the title reads 2/2.
        big.findViewById(R.id.tv_big_image_delete).performClick();
        assertEquals("2/2", title.getText().toString());
        big.findViewById(R.id.iv_big_image_back).performClick();
        // Back finishes with RESULT_OK and the remaining list in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());

        shadowOf(page).receiveResult(show, Activity.RESULT_OK, shadowOf(big).getResultIntent());
        assertEquals("javascript: getPicture([\"/p/1.jpg\",\"/p/3.jpg\"])", App.lastUrl(webView));

        // The last picture deleted: the next frame lays the pager out, and none comes back.
        App.call(webView, "CustomImagePlugin", "BigImage", "b2", "{\"params\":{\"url\":\"[\\\"/p/1.jpg\\\"]\",\"position\":\"0\"}}");
        show = shadowOf(page).getNextStartedActivityForResult().intent;
        big = Robolectric.buildActivity(BigImageActivity.class, show).setup().get();
        big.findViewById(R.id.tv_big_image_delete).performClick();
        // An EXACTLY spec of 480 px forces a measure pass on the pager even though it has no items
        // left.
        int exactly = android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY);
        big.findViewById(R.id.vp_big_image).measure(exactly, exactly);
        shadowOf(page).receiveResult(show, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        // Deleting every picture gives an empty array rather than no call.
        assertEquals("javascript: getPicture([])", App.lastUrl(webView));
    }
}
