/*
 * Checks the view-only mode of the picture viewer: with a title extra, it opens on the requested
 * page, shows the title and hides the delete control.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    /** CIPRoutePlugin's BigImage opens it with a title: the pictures are only shown. */
    @Test
    public void withATitleThePicturesAreOnlyShown() {
        // currentpage is zero-based, like ViewPager items, so 1 opens the second of the two
        // pictures.
        Intent intent = new Intent().putStringArrayListExtra("addimagelist",
                new ArrayList<String>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg")))
                .putExtra("currentpage", 1).putExtra("title", "图片查看");
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_big_image)).getCurrentItem());
        assertEquals("图片查看", ((TextView) big.findViewById(R.id.tv_big_image_title)).getText().toString());
        // The delete control is gone, so the list cannot be changed from this screen.
        assertEquals(View.GONE, big.findViewById(R.id.tv_big_image_delete).getVisibility());
    }
}
