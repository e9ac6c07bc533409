/*
 * Opens ConvenienceMapActivity with a title and one place passed as NearBean JSON, and checks the
 * info window drawn inside bmapView. It tests the window's dial and go buttons, and a tap on the
 * centred marker that replaces the window with a new one. A second test opens with no place at all
 * and only checks that the title is shown.
 */
package com.iflytek.cip.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceMapActivityTest {

    @Test
    public void showsTheNearBeanPointWithItsInfoWindow() {
        // As the router opens it from a detail page: the title and the place as JSON.
        Intent intent = new Intent().putExtra("title", "医疗卫生").putExtra("NearBean",
                "{\"name\":\"沧州市人民医院\",\"address\":\"清池大道7号\",\"tel\":\"0317-2075555\",\"distance\":\"1.2km\","
                        + "\"positionX\":\"116.844\",\"positionY\":\"38.3077\",\"bizType\":\"HOSPITAL\"}");
        ConvenienceMapActivity map = Robolectric.buildActivity(ConvenienceMapActivity.class, intent).setup().get();
        // Idling the main looper lets posted map and window work finish before views are read.
        ShadowLooper.idleMainLooper();
        ViewGroup mapView = (ViewGroup) map.findViewById(R.id.bmapView);
        List<String> window = App.texts(mapView);
        assertTrue(window.toString(), window.containsAll(Arrays.asList("沧州市人民医院", "1.2km", "清池大道7号")));
        assertTrue(App.texts(map.getWindow().getDecorView()).contains("医疗卫生"));

        mapView.findViewById(R.id.dialog_tel).performClick();
        // The dial button starts an intent with data "tel:" followed by the place's tel field.
        assertEquals("tel:0317-2075555", shadowOf(map).getNextStartedActivity().getDataString());
        mapView.findViewById(R.id.dialog_go).performClick();
        // The go button only shows a toast.
        assertEquals("正在建设中...", ShadowToast.getTextOfLatestToast());

        // A tap on the marker (the map is centred on it) shows a new window for it; one window only.
        View before = mapView.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The centre of the map view is where the marker lies, since the map is centred on it.
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // A DOWN and an UP at the same point 80 ms apart form one tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Exactly one child remains, so the old window is removed before the new one is added.
        assertEquals(1, mapView.getChildCount());
        View shown = mapView.getChildAt(0);
        assertNotSame(before, shown);
        assertTrue(App.texts(shown).contains("沧州市人民医院"));
    }

    @Test
    public void withNoPlaceAndNoKnownLocationTheMapStillOpens() {
        // No place to show: the map falls back on the application's location, not known yet.
        ConvenienceMapActivity map = Robolectric.buildActivity(ConvenienceMapActivity.class,
                new Intent().putExtra("title", "医疗卫生")).setup().get();
        // The title is shown even though no location is known yet.
        ShadowLooper.idleMainLooper();
        assertTrue(App.texts(map.getWindow().getDecorView()).contains("医疗卫生"));
    }
}
