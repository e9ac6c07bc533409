/*
 * Tests route planning to a bank found nearby. Before each test a system property fixes the
 * location at a point in Cangzhou, and it is cleared afterwards so later tests do not see it. The
 * first test picks the first bank from NearbyFastChooseActivity and opens RoutePlanActivity with
 * the intent that screen starts. It checks the place details and the walking time, compares the
 * times of the three modes, and opens the place page. The second test builds the route screen
 * directly for a place the detail search does not know.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.FastChooseVo;
import com.iflytek.cip.testutil.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {

    /**
     * Used by text and minutesOf, so each test assigns it before calling them.
     */
    private RoutePlanActivity route;

    @Before
    public void fixAtCangzhou() {
        // The value is latitude, longitude and address separated by commas, set before any screen
        // is built.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "38.3037,116.8388,河北省沧州市");
    }

    @After
    public void clearFix() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    private String text(int id) {
        return ((TextView) route.findViewById(id)).getText().toString();
    }

    /** Minutes shown once the route of this mode has arrived. */
    private int minutesOf(int modeButton, final String modeName) {
        // A mode click starts a new route request; the label is the signal that the reply for this
        // mode has arrived.
        route.findViewById(modeButton).performClick();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modeName.equals(text(R.id.tv_route_type));
            }
        });
        // Two grid legs from the fix (38.3037,116.8388) to the bank (38.3058,116.8403): 131 m east, 234 m north.
        assertEquals("365米", text(R.id.tv_distance));
        // Strips the 分钟 suffix, so "5分钟" gives 5.
        return Integer.parseInt(text(R.id.tv_time).replace("分钟", ""));
    }

    @Test
    public void plansWalkingTransitAndDrivingAndItsDetailOpensThePlacePage() {
        final NearbyFastChooseActivity nearby = Robolectric.buildActivity(NearbyFastChooseActivity.class,
                new Intent().putExtra("fast_choose_vo", new FastChooseVo("银行", R.drawable.neayby_menu_atm))).setup().get();
        final ListView list = (ListView) nearby.findViewById(R.id.listview);
        // The nearby search is asynchronous, so the test waits for at least one row before
        // clicking.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        shadowOf(list).performItemClick(0);
        route = Robolectric.buildActivity(RoutePlanActivity.class, shadowOf(nearby).getNextStartedActivity()).setup().get();

        // Walking is the mode shown first; the test waits for both the label and the place name.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "步行".equals(text(R.id.tv_route_type)) && text(R.id.tv_address_inside).length() > 0;
            }
        });
        assertEquals("中国工商银行沧州运河支行", text(R.id.tv_address_inside));
        assertEquals("河北省沧州市运河区解放西路18号", text(R.id.tv_detail_address));
        assertEquals("09:00-17:00", text(R.id.tv_detail_work_time));
        // The 365 m walking route is shown as 5 minutes.
        assertEquals("5分钟", text(R.id.tv_time));
        int transit = minutesOf(R.id.btn_transit, "公交");
        int driving = minutesOf(R.id.btn_driving, "驾车");
        int walking = minutesOf(R.id.btn_walking, "步行");
        // Walking must be slowest, while transit may take as long as driving but not less.
        assertTrue(walking + " > " + transit + " > " + driving, walking > transit && transit >= driving);

        route.findViewById(R.id.btn_shop_detail).performClick();
        Intent detail = shadowOf(route).getNextStartedActivity();
        assertEquals(MapDetailsActivity.class.getName(), detail.getComponent().getClassName());
        MapDetailsActivity page = Robolectric.buildActivity(MapDetailsActivity.class, detail).setup().get();
        assertEquals("中国工商银行沧州运河支行", ((TextView) page.findViewById(R.id.title_detail_name)).getText().toString());
        // The place page loads Baidu's detail page for the place's uid, cz0001.
        assertEquals("http://api.map.baidu.com/place/detail?uid=cz0001&output=html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void withAPlaceWhoseDetailIsNotFoundTheDetailButtonDoesNothing() {
        // As the nearby screen opens it, for a place the detail search does not know.
        PoiInfo poi = new PoiInfo();
        // "none" is a uid the detail search has no result for.
        poi.uid = "none";
        poi.name = "无名地点";
        poi.location = new LatLng(38.3058, 116.8403);
        // The start and end coordinates are the same fix and bank location as in the first test,
        // passed directly as extras.
        route = Robolectric.buildActivity(RoutePlanActivity.class, new Intent()
                .putExtra("startLat", 38.3037).putExtra("startLng", 116.8388)
                .putExtra("endLat", 38.3058).putExtra("endLng", 116.8403).putExtra("poiInfo", poi)).setup().get();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "步行".equals(text(R.id.tv_route_type));
            }
        });
        // The failed detail search shows the 未找到结果 toast, while the walking route still loads.
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());

        route.findViewById(R.id.btn_shop_detail).performClick();
        // With no detail found, the button starts nothing.
        assertNull(shadowOf(route).getNextStartedActivity());
    }
}
