/*
 * Tests NearbyFastChooseActivity's place search around a fixed location, which is set through
 * LocationClient.LOCATION_PROPERTY before the screen is built and cleared after each test. The
 * screen opens with a "银行" FastChooseVo and fills its ListView one page at a time. waitForRows
 * polls the adapter count, and scrollToEnd calls the list's own scroll listener to ask for the
 * next page. Tapping a row opens route planning from the fix to that place. Map taps are imitated
 * by calling the screen's geocoder directly and running the main looper.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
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

/** Nearby search around the fix 38.3037,116.8388: the place file has 12 banks within 3 km, one 30 km off. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFastChooseActivityTest {

    private NearbyFastChooseActivity nearby;
    /**
     * The result ListView; all counts are read from its adapter.
     */
    private ListView list;

    @After
    public void clearFix() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    @Before
    public void open() {
        // Set before the screen is built so that its first fix, and so its first search, are
        // around this point.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "38.3037,116.8388,河北省沧州市");
        // The FastChooseVo supplies the search keyword and the icon.
        nearby = Robolectric.buildActivity(NearbyFastChooseActivity.class,
                new Intent().putExtra("fast_choose_vo", new FastChooseVo("银行", R.drawable.neayby_menu_atm))).setup().get();
        list = (ListView) nearby.findViewById(R.id.listview);
    }

    private void waitForRows(final int rows) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls for an exact count, so a page that loads twice over would never match.
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    /** The list settles at its last row, as after a fling to the end. */
    private void scrollToEnd() {
        // Uses the listener that the screen itself registered, so paging goes through the screen's
        // own code.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        int rows = list.getAdapter().getCount();
        // first = rows − 5 and 5 visible makes the last row visible; for example, 10 rows gives
        // onScroll(list, 5, 5, 10).
        scroll.onScroll(list, rows - 5, 5, rows);
        // Paging is decided when scrolling settles, so the IDLE state change is what asks for the
        // next page.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void findsPlacesNearTheFixPageByPageAndARowPlansTheRoute() {
        waitForRows(10);
        // The header gives the full total of 12, while the first page shows only 10 rows.
        assertEquals("共找到 \u201c银行\u201d 相关12个结果", ((TextView) nearby.findViewById(R.id.poi_data_number)).getText().toString());
        PoiInfo first = (PoiInfo) list.getAdapter().getItem(0);
        assertEquals("中国工商银行沧州运河支行", first.name);

        scrollToEnd();
        assertEquals("加载下一页数据", ShadowToast.getTextOfLatestToast());
        // The second page adds the last 2 rows instead of replacing the first 10.
        waitForRows(12);
        assertEquals("光大银行沧州分行", ((PoiInfo) list.getAdapter().getItem(11)).name);
        scrollToEnd();
        // A third scroll loads nothing and only shows a toast.
        assertEquals("已经是最后一页了哦~", ShadowToast.getTextOfLatestToast());

        shadowOf(list).performItemClick(0);
        Intent route = shadowOf(nearby).getNextStartedActivity();
        assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
        // Exact equality: the start is the fix and the end is the clicked bank's own latitude.
        assertEquals(38.3037, route.getDoubleExtra("startLat", 0), 0);
        assertEquals(38.3058, route.getDoubleExtra("endLat", 0), 0);
        assertEquals("cz0001", ((PoiInfo) route.getParcelableExtra("poiInfo")).uid);
    }

    @Test
    public void aKeywordWithNoPlaceNearbySaysSo() {
        waitForRows(10);
        ((AutoCompleteTextView) nearby.findViewById(R.id.actv_search)).setText("火星基地");
        // The search button sends the typed keyword; with no match nearby, the result list is
        // hidden and the adapter is emptied.
        nearby.findViewById(R.id.iv_search).performClick();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nearby.findViewById(R.id.poi_result_listView).getVisibility() == View.GONE;
            }
        });
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aNewSearchShowsOnePageAndPagesFromItsStart() {
        waitForRows(10);
        scrollToEnd();
        // The list holds 12 rows before the new search, so the 10 checked below prove it was
        // replaced.
        waitForRows(12);
        // Two quick presses before the replies arrive: one page of rows, not both replies.
        nearby.findViewById(R.id.iv_search).performClick();
        nearby.findViewById(R.id.iv_search).performClick();
        // Runs every pending reply, so both searches have answered before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount());
        // The new search pages from its own first page: the end of the list loads the next one.
        scrollToEnd();
        assertEquals("加载下一页数据", ShadowToast.getTextOfLatestToast());
        waitForRows(12);
    }

    private String text(int id) {
        return ((TextView) nearby.findViewById(id)).getText().toString();
    }

    /** A point tapped on the map: the screen's geocoder names it, as its map tap handler asks. */
    private void tapPoint(double lat, double lng) {
        // Calls the screen's package-visible geocoder field, with the same option its map tap
        // handler builds; idling the looper delivers the answer.
        nearby.mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedPointShowsItsPanelWithOrWithoutAPlaceNearby() {
        waitForRows(10);
        // No place within 500 m: the district only.
        tapPoint(38.33, 116.84);
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.detail).getVisibility());
        assertEquals("河北省沧州市运河区", text(R.id.tv_address));
        // At the bank: its details, and the panel stays while the map centres on it.
        tapPoint(38.3058, 116.8403);
        assertEquals("中国工商银行沧州运河支行", text(R.id.tv_name));
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.detail).getVisibility());
        // While the panel shows a place, the result list stays hidden.
        assertEquals(View.GONE, nearby.findViewById(R.id.poi_result_listView).getVisibility());
    }
}
