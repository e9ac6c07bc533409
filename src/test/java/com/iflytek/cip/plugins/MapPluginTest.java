/*
 * Checks MapPlugin's actions from the map page with a location fix supplied through the system
 * property LocationClient.LOCATION_PROPERTY. The actions covered are picking a point by dragging
 * the map or from address history, reporting location, navigating with an installed map app or
 * pointing to its market page, opening the medical map, and dialling. openPage sets the property
 * before the page is built and clearFix removes it after each test, so no fix leaks between tests.
 * The static helpers start the application's location, advance the main looper, synthesise a drag
 * and register a package. Each test chains a plugin call, the screen it starts, and receiveResult
 * back to the page.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.MedicalMapActivity;
import com.iflytek.cip.activity.map.AddressHistoryActivity;
import com.iflytek.cip.activity.map.ReportPointOnMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.MedicalMarker;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** MapPlugin as the page calls it; the location fix is 38.3037,116.8388 河北省沧州市. */
@RunWith(RobolectricTestRunner.class)
public class MapPluginTest {

    private CrossActivity page;
    private WebView webView;

    @After
    public void clearFix() {
        // Clears the property so the fix set in openPage does not carry over to the next test.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    @Before
    public void openPage() {
        // Latitude, longitude and place, comma-separated; set before the page exists so anything
        // started during set-up already sees it.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "38.3037,116.8388,河北省沧州市");
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/map.html")).setup().get();
        webView = App.webView(page.getWindow().getDecorView());
    }

    /** The application's location, as the home screen starts it on its first resume; its fix is kept. */
    static void startAppLocation() {
        ((CIPApplication) RuntimeEnvironment.getApplication()).initBdLocation();
        // Idles the main looper so the location result is processed before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, for the delays the
        // map screens use.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A finger drag on a view by (dx, dy) pixels from its centre. */
    static void drag(View view, int dx, int dy) {
        // All three events share the down time t; the move and the up follow 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre; the move goes halfway and the up reaches the full
        // offset, so the map sees a drag rather than a tap.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2f, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Registers a bare PackageInfo so a lookup of packageName finds the app installed; nothing
     * else about it is set.
     */
    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void handClapPicksADraggedPointOrAHistoryAddressForThePage() {
        // The fix is cached first, so the picker opens on it.
        startAppLocation();
        App.call(webView, "MapPlugin", "HandClapMapClick", "h1", "{\"params\":{}}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ReportPointOnMapActivity.class.getName(), pick.getComponent().getClassName());
        ReportPointOnMapActivity map = Robolectric.buildActivity(ReportPointOnMapActivity.class, pick).setup().get();
        // Idled so the picker's pending work, including the address it shows in the label, has
        // completed.
        idle(400);
        TextView label = (TextView) map.findViewById(R.id.address_choose_name);
        // The fix's nearest place in the stand-in's data (150 m away).
        assertEquals("河北省沧州市运河区解放西路2号", label.getText().toString());

        // Drag the map so that its centre moves 475 px north and 485 px east (zoom 17): about
        // 0.0040° and 0.0052°, where 沧州市人民医院 stands.
        drag(map.findViewById(R.id.mv_map), -485, 475);
        idle(100);
        assertEquals("河北省沧州市运河区清池大道7号", label.getText().toString());
        map.findViewById(R.id.sure_choose_btn).performClick();
        Intent picked = shadowOf(map).getResultIntent();
        // 38.3037 + 0.0040 = 38.3077 and 116.8388 + 0.0052 = 116.8440: the dragged centre, within
        // 0.0001.
        assertEquals(38.3077, picked.getDoubleExtra("latitude", 0), 0.0001);
        assertEquals(116.8440, picked.getDoubleExtra("longitude", 0), 0.0001);
        // The picker's result is forwarded to the page, which is answered through sumitLocation
        // with the place's name and address.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript: sumitLocation("));
        assertTrue(App.lastUrl(webView).contains("\"name\":\"沧州市人民医院\""));
        assertTrue(App.lastUrl(webView).contains("清池大道7号"));

        // The page gives its point; the user takes an address from the history screen instead.
        App.call(webView, "MapPlugin", "HandClapMapClick", "h2",
                "{\"params\":{\"address\":\"名人广场\",\"latitude\":\"38.3017\",\"longitude\":\"116.8498\"}}");
        // The page supplies its own point this time, but the history screen's choice replaces it.
        pick = shadowOf(page).getNextStartedActivityForResult().intent;
        map = Robolectric.buildActivity(ReportPointOnMapActivity.class, pick).setup().get();
        idle(400);
        map.findViewById(R.id.history_address_btn).performClick();
        Intent historyIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        // The history screen is told the city to search within.
        assertEquals("沧州市", historyIntent.getStringExtra("city"));
        AddressHistoryActivity history = Robolectric.buildActivity(AddressHistoryActivity.class, historyIntent).setup().get();
        ((EditText) history.findViewById(R.id.address_choose_edittext)).setText("政务");
        // After a keyword is typed, clicking row 0 returns the first match as a serialized Address
        // in the result intent.
        App.clickRow(history, R.id.address_choose_poi_list, 0);
        Intent chosen = shadowOf(history).getResultIntent();
        // The chosen address is handed back to the picker, whose label then shows it.
        shadowOf(map).receiveResult(historyIntent, Activity.RESULT_OK, chosen);
        assertEquals("河北省沧州市运河区解放东路21号", label(map));
        map.findViewById(R.id.sure_choose_btn).performClick();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        com.iflytek.cip.domain.Address address = (com.iflytek.cip.domain.Address) chosen.getExtras().getSerializable("address");
        // The picker returns exactly the history address's coordinates, not the page's
        // 38.3017,116.8498, hence a delta of 0.
        assertEquals(address.getLat(), shadowOf(map).getResultIntent().getDoubleExtra("latitude", 0), 0);
        assertEquals(address.getLng(), shadowOf(map).getResultIntent().getDoubleExtra("longitude", 0), 0);
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("\"address\":\"河北省沧州市运河区解放东路21号\""));
    }

    /**
     * Reads the picker's address label as it is shown.
     */
    private static String label(Activity map) {
        return ((TextView) map.findViewById(R.id.address_choose_name)).getText().toString();
    }

    @Test
    public void locationAndGetLocationAnswerWithTheFix() {
        startAppLocation();
        // location answers the l1 callback with the cached coordinates.
        App.call(webView, "MapPlugin", "location", "l1", "{\"params\":{}}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("\"l1\""));
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("38.3037"));
        assertTrue(App.lastUrl(webView).contains("116.8388"));
        // getLocation's reply carries the place name from the fix.
        App.call(webView, "MapPlugin", "getLocation", "l2", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("\"l2\""));
        assertTrue(App.lastUrl(webView).contains("河北省沧州市"));
    }

    @Test
    public void navigationAndGuideOpenTheMapAppOrSayThereIsNone() {
        // One origin and destination serve both actions; goToGuide takes its target from the MC,
        // SZWD and SZJD keys.
        String nav = "{\"params\":{\"fromAddress\":\"我家\",\"fromLatitude\":\"38.3037\",\"fromLongitude\":\"116.8388\","
                + "\"toAddress\":\"沧州市人民医院\",\"toLatitude\":\"38.3077\",\"toLongitude\":\"116.844\"}}";
        String guide = "{\"params\":{\"MC\":\"沧州市人民医院\",\"SZWD\":\"38.3077\",\"SZJD\":\"116.844\"}}";
        App.call(webView, "MapPlugin", "navigation", "n1", nav);
        // With no map app installed, navigation shows a notice and opens the app's market page.
        assertEquals("检测到尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(page).getNextStartedActivity().getDataString());
        App.call(webView, "MapPlugin", "goToGuide", "g1", guide);
        assertEquals("请下载三方导航应用进行导航", ShadowToast.getTextOfLatestToast());
        // goToGuide in the same case only shows a notice and starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        // Once the package is installed, both actions launch the app instead.
        installApp("com.baidu.BaiduMap");
        App.call(webView, "MapPlugin", "navigation", "n2", nav);
        // navigation now starts the app for a result, with a driving route built from the origin
        // and destination arguments.
        String route = shadowOf(page).getNextStartedActivityForResult().intent.getDataString();
        assertTrue(route, route.startsWith("baidumap://map/direction?origin=name:我家|latlng:38.3037,116.8388"));
        assertTrue(route.contains("destination=name:沧州市人民医院|latlng:38.3077,116.844&mode=driving"));

        App.call(webView, "MapPlugin", "goToGuide", "g2", guide);
        // goToGuide first asks in a popup naming the app; only its OK button launches it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("将由百度地图为您提供导航服务", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
        popup.findViewById(R.id.dialog_btnOK).performClick();
        Intent baidu = shadowOf(page).getNextStartedActivity();
        // The intent is limited to the map app's package, so no other app can take it.
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString(), baidu.getDataString().contains("latlng:38.3037,116.8388&destination=name:沧州市人民医院|latlng:38.3077,116.844"));
    }

    @Test
    public void goToMapAndGoToDetailOpenTheMedicalMapAndGoToPhoneDials() {
        App.call(webView, "MapPlugin", "goToMap", "m1", "{\"actionType\":\"MEDICAL\",\"params\":["
                + "{\"MC\":\"沧州市人民医院\",\"DZMS\":\"清池大道7号\",\"LXDH\":\"0317-2075555\",\"SZWD\":\"38.3077\",\"SZJD\":\"116.844\"},"
                + "{\"MC\":\"沧州市中心医院\",\"DZMS\":\"新华西路16号\",\"LXDH\":\"\",\"SZWD\":\"38.2991\",\"SZJD\":\"116.8358\"}]}");
        // goToMap with MEDICAL opens MedicalMapActivity with one MedicalMarker per entry, in
        // order, serialized in the info bundle.
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(MedicalMapActivity.class.getName(), map.getComponent().getClassName());
        List<?> markers = (List<?>) map.getBundleExtra("info").getSerializable("markers");
        assertEquals(2, markers.size());
        assertEquals("沧州市中心医院", ((MedicalMarker) markers.get(1)).getMC());

        App.call(webView, "MapPlugin", "goToDetail", "d1", "{\"actionType\":\"POLICE\",\"params\":"
                + "{\"MC\":\"运河区公安分局\",\"DZMS\":\"建设北街40号\",\"LXDH\":\"110\",\"SZWD\":\"38.3055\",\"SZJD\":\"116.8326\"}}");
        Bundle info = shadowOf(page).getNextStartedActivity().getBundleExtra("info");
        // goToDetail wraps its single object as a one-item markers list, with SZWD parsed from the
        // string into a double.
        assertEquals(38.3055, ((MedicalMarker) ((List<?>) info.getSerializable("markers")).get(0)).getSZWD(), 0);

        App.call(webView, "MapPlugin", "goToPhone", "p1", "{\"params\":{\"LXDH\":\"0317-2075555\"}}");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0317-2075555", dial.getDataString());
        // An empty number starts nothing.
        App.call(webView, "MapPlugin", "goToPhone", "p2", "{\"params\":{\"LXDH\":\"\"}}");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void handClapBeforeAnyLocationOpensTheMapAndConfirmAsksForAPoint() {
        // No home screen has started the application's location: nothing is cached.
        App.call(webView, "MapPlugin", "HandClapMapClick", "h1", "{\"params\":{}}");
        // With no cached fix, the picker has no point to confirm, so confirming shows a notice and
        // the screen stays open without a result.
        ReportPointOnMapActivity map = Robolectric.buildActivity(ReportPointOnMapActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        idle(400);
        map.findViewById(R.id.sure_choose_btn).performClick();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        assertNull(shadowOf(map).getResultIntent());
    }

    @Test
    public void getLocationAsTheFirstCallAnswersAndALaterOneCarriesTheFix() {
        // Nothing has started the location before this call, yet it is still answered with code
        // 10000.
        App.call(webView, "MapPlugin", "getLocation", "g1", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript:cross.onCallback(\"g1\",10000,"));
        App.call(webView, "MapPlugin", "getLocation", "g2", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript:cross.onCallback(\"g2\",10000,"));
        // The second reply carries the fix, so the location the first call started has delivered
        // by then.
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("38.3037"));
    }
}
