/*
 * Follows a pick through the preview. Two pictures ticked in the film grid are paged through in
 * BrowseActivity, one is unticked there, and the selection, counters and results of both screens
 * are checked. Both screens read the selection from PhotoUtil's shared instance, which is why the
 * film's counter changes while the browser is in front.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.testutil.Pictures;
import com.iflytek.cip.util.PhotoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void itPagesThroughThePickAndUntickingRemovesAPicture() throws Exception {
        // Three pictures in one folder with rising times; the grid lists them newest first after
        // the camera tile.
        Pictures.mediaStore();
        Pictures.add("DCIM/Camera", "old.jpg", 1700000100);
        String mid = Pictures.add("DCIM/Camera", "mid.jpg", 1700000200);
        Pictures.add("DCIM/Camera", "new.jpg", 1700000300);
        ActivityController<CameraFilmActivity> controller = Robolectric.buildActivity(CameraFilmActivity.class,
                new Intent().putStringArrayListExtra("addimagelist", new ArrayList<String>()).putExtra("size", 5)).setup();
        CameraFilmActivity film = controller.get();
        final GridView grid = (GridView) film.findViewById(R.id.gv_pictrue_stream);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four children are the camera tile plus the three pictures, so positions 2 and 3
                // are mid.jpg and old.jpg.
                return grid.getAdapter() != null && grid.getChildCount() == 4;
            }
        });
        grid.getChildAt(2).findViewById(R.id.id_item_select).performClick();
        grid.getChildAt(3).findViewById(R.id.id_item_select).performClick();
        film.findViewById(R.id.ll_preview).performClick();
        // Preview starts BrowseActivity for a result; its intent is taken from the shadow instead
        // of being delivered.
        Intent preview = shadowOf(film).getNextStartedActivityForResult().intent;

        // Delivered as the system does: a parcelled copy.
        Parcel parcel = Parcel.obtain();
        preview.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ViewPager pager = (ViewPager) browse.findViewById(R.id.vp_imageView);
        // Only the two ticked pictures are paged, and the position is shown one-based as "1" of
        // "2".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1", text(browse, R.id.tv_position));
        assertEquals("2", text(browse, R.id.tv_count));

        pager.setCurrentItem(1);
        assertEquals("2", text(browse, R.id.tv_position));
        // Page 1 holds old.jpg; unticking it leaves mid.jpg as the only pick, counted as 1 of the
        // limit 5.
        browse.findViewById(R.id.iv_choice_artwork).performClick();
        assertEquals(Arrays.asList(mid), PhotoUtil.getsInstance().getDatas());
        assertEquals("完成(1/5)", text(browse, R.id.tv_image_choice_count_another));
        assertEquals("1", text(film, R.id.tv_image_choice_count));

        browse.findViewById(R.id.tv_image_choice_count_another).performClick();
        // Done hands result code 3 to the film screen, which then finishes with RESULT_OK and the
        // picks.
        assertEquals(3, shadowOf(browse).getResultCode());
        shadowOf(film).receiveResult(preview, 3, null);
        assertEquals(Activity.RESULT_OK, shadowOf(film).getResultCode());
        assertEquals(Arrays.asList(mid), shadowOf(film).getResultIntent().getStringArrayListExtra("selectedImage"));
        controller.destroy();
    }
}
