/*
 * Tests the picture picker over a media store filled through Pictures: which folder opens first,
 * newest-first order behind a leading camera tile, switching folders from the title popup, the
 * selection limit and its dialog, returning picks, and adding a freshly taken photo. Each test
 * builds the screen through open and tears it down in close, and the helpers share the controller,
 * screen and grid fields.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.testutil.Pictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CameraFilmActivityTest {

    private ActivityController<CameraFilmActivity> controller;
    private CameraFilmActivity film;
    private GridView grid;
    /**
     * Values returned by Pictures.add, which the returned picks and the viewer intent are compared
     * against.
     */
    private String a, b, c, shot;

    @Before
    public void mediaStore() {
        Pictures.mediaStore();
    }

    private void pictures() throws Exception {
        // Names out of time order: the grid must follow the time, newest first.
        a = Pictures.add("DCIM/Camera", "a.jpg", 1700000200);
        b = Pictures.add("DCIM/Camera", "b.jpg", 1700000300);
        c = Pictures.add("DCIM/Camera", "c.jpg", 1700000100);
        // The screenshot is the newest picture, but its folder holds one picture against three, so
        // the camera folder opens first.
        shot = Pictures.add("Pictures/Screenshots", "s.jpg", 1700000400);
    }

    @After
    public void close() {
        // Every test calls open, which sets controller before this runs.
        controller.destroy();
    }

    private void open(int size) {
        Intent intent = new Intent().putStringArrayListExtra("addimagelist", new ArrayList<String>()).putExtra("size", size);
        controller = Robolectric.buildActivity(CameraFilmActivity.class, intent).setup();
        film = controller.get();
        grid = (GridView) film.findViewById(R.id.gv_pictrue_stream);
        // Waiting until every adapter item has a child view makes getChildAt valid at every
        // position, which tick relies on.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount();
            }
        });
    }

    private void tick(int position) {
        // Clicks the selection box of the cell at that position; position 0 is the camera tile.
        grid.getChildAt(position).findViewById(R.id.id_item_select).performClick();
    }

    private ArrayList<String> returned() {
        // The screen must already have set RESULT_OK before its picks are read.
        assertEquals(Activity.RESULT_OK, shadowOf(film).getResultCode());
        return shadowOf(film).getResultIntent().getStringArrayListExtra("selectedImage");
    }

    @Test
    public void thePicturesOfTheFullestFolderAreListedNewestFirstAndAFolderCanBeSwitched() throws Exception {
        pictures();
        open(5);
        assertEquals(4, grid.getAdapter().getCount());
        // Item 0 is an empty name for the camera tile, and the rest follow time: b at ...300, a at
        // ...200, c at ...100.
        assertEquals(Arrays.asList("", "b.jpg", "a.jpg", "c.jpg"), Arrays.asList(grid.getAdapter().getItem(0),
                grid.getAdapter().getItem(1), grid.getAdapter().getItem(2), grid.getAdapter().getItem(3)));

        grid.getChildAt(1).findViewById(R.id.id_item_image).performClick();
        // Tapping a picture's image instead of its box opens the viewer with that picture's full
        // path.
        assertEquals(b, shadowOf(film).getNextStartedActivity().getStringExtra("imageurl"));

        TextView title = (TextView) film.findViewById(R.id.center_down_tv);
        ((android.view.View) title.getParent()).performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's folder order is not fixed, so the Screenshots row is looked up among the
        // two.
        int screenshots = ((String) folders.getItemAtPosition(0)).equals("Screenshots") ? 0 : 1;
        folders.performItemClick(null, screenshots, screenshots);
        assertEquals("Screenshots", title.getText().toString());
        // The camera tile stays first in every folder, so one screenshot gives two items.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("s.jpg", grid.getAdapter().getItem(1));
    }

    @Test
    public void aFolderDeletedSinceTheScanLeavesTheTitleAndGridAsTheyWere() throws Exception {
        pictures();
        open(5);
        TextView title = (TextView) film.findViewById(R.id.center_down_tv);
        String shown = title.getText().toString();
        ((android.view.View) title.getParent()).performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int screenshots = ((String) folders.getItemAtPosition(0)).equals("Screenshots") ? 0 : 1;
        File folder = new File(shot).getParentFile();
        // The folder is removed after the popup listed it but before it is chosen; File.delete on
        // a directory succeeds only once it is empty.
        assertTrue(new File(shot).delete() && folder.delete());
        folders.performItemClick(null, screenshots, screenshots);
        // Choosing the vanished folder changes nothing: the title stays the same and the grid
        // keeps its four items.
        assertEquals(shown, title.getText().toString());
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void anEmptyMediaStoreLeavesTheCameraTileAndSaysSo() {
        open(5);
        // The camera tile is present even when there are no pictures.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("一张图片也没有", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesArePickedUpToTheLimitAndDoneReturnsThem() throws Exception {
        pictures();
        open(2);
        tick(1);
        // With limit 2, ticking b and a fills the selection, so the counters read 2 and 2 of 2.
        tick(2);
        assertEquals("2", ((TextView) film.findViewById(R.id.tv_image_choice_count)).getText().toString());
        assertEquals("完成(2/2)", ((TextView) film.findViewById(R.id.tv_image_choice_count_another)).getText().toString());

        tick(3);
        // A third tick is refused with a dialog naming the limit, and its button closes the
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您最多只能选择2张图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_info)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_know).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tick(1);
        // Unticking b frees a slot for c, so the result holds a then c, in the order they were
        // ticked.
        tick(3);
        film.findViewById(R.id.tv_image_choice_count_another).performClick();
        assertEquals(Arrays.asList(a, c), returned());
    }

    @Test
    public void theCameraTileAddsTheTakenPicture() throws Exception {
        pictures();
        open(5);
        tick(2);
        grid.getChildAt(0).findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(film).getNextStartedActivityForResult().intent;
        // Tapping the camera tile starts the system camera for a result and tells it where to
        // write the picture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture where it was told (the system hands it the file as a media Uri).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(Pictures.file(output));
        // A small 64x48 JPEG makes the taken file non-empty, which the final check needs.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(film).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // A successful shot ends the pick at once: the earlier pick a comes first, then the photo
        // saved as userHead.jpg, and the screen finishes.
        ArrayList<String> picked = returned();
        assertEquals(2, picked.size());
        assertEquals(a, picked.get(0));
        assertTrue(picked.get(1), picked.get(1).endsWith("/userHead.jpg") && new File(picked.get(1)).length() > 0);
        assertTrue(film.isFinishing());
    }
}
