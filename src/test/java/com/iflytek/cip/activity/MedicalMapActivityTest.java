/*
 * Opens MedicalMapActivity the way the app does: a CrossActivity web page calls MapPlugin's
 * goToMap with a list of places, and the map is built from the intent that call starts. A fake
 * location fix is set through the LocationClient.LOCATION_PROPERTY system property as
 * "lat,lng,address" before the screens are built, and it is cleared after every test. tapAt turns
 * a latitude and longitude into a touch on the map view, so marker taps go through the screen's
 * own touch handling. The tests then check the detail panel, the dial and navigation intents, the
 * return from the search page, and where a single point is centred.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MedicalMapActivityTest {

    /**
     * Built fresh by openFromThePage() for each test, from the intent that the page's plugin call
     * started.
     */
    private MedicalMapActivity map;
    private CrossActivity page;

    @Before
    public void openFromThePage() {
        // The device stands about 9 m east of 沧州市人民医院, with location on and permitted.
        System.setProperty(LocationClient.LOCATION_PROPERTY, "38.3077,116.8441,河北省沧州市运河区");
        // With the permission granted and the GPS provider enabled, the screen takes its location
        // path instead of a disabled-location path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The page URL is joined to Constants.H5_BASE_PATH, and the plugin is called on that
        // page's WebView.
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/medical.html")).setup().get();
        // The callback id is "m1". The second place has an empty LXDH, which the no-phone-row
        // check below relies on.
        App.call(App.webView(page.getWindow().getDecorView()), "MapPlugin", "goToMap", "m1",
                "{\"actionType\":\"MEDICAL\",\"params\":["
                        + "{\"MC\":\"沧州市人民医院\",\"DZMS\":\"清池大道7号\",\"LXDH\":\"0317-2075555\",\"SZWD\":\"38.3077\",\"SZJD\":\"116.844\"},"
                        + "{\"MC\":\"沧州市中心医院\",\"DZMS\":\"新华西路16号\",\"LXDH\":\"\",\"SZWD\":\"38.2991\",\"SZJD\":\"116.8358\"}]}");
        // getNextStartedActivity returns the intent that goToMap started, so the map gets exactly
        // the extras the plugin built.
        map = Robolectric.buildActivity(MedicalMapActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Lets delayed main-thread work run for 400 ms, including the first fix and the centring
        // that the tap maths assumes.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @After
    public void defaultFix() {
        // The property is process-wide, so clearing it keeps the next test's fix from leaking in.
        System.clearProperty(LocationClient.LOCATION_PROPERTY);
    }

    private String text(int id) {
        // Assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** A tap where a point is on the map, centred on (centreLat, centreLng) at zoom 18 (Web Mercator, 256 px tiles). */
    private void tapAt(double lat, double lng, double centreLat, double centreLng) {
        View mapView = map.findViewById(R.id.medical_mapview);
        // Width of the whole world in pixels at zoom 18: 256 × 2^18 = 67,108,864.
        double world = 256 * Math.pow(2, 18);
        // Example: a marker at lng 116.844 with the centre at 116.8441 gives (−0.0001 / 360) ×
        // 67,108,864 ≈ −18.6 px, just left of the middle.
        float x = (float) (mapView.getWidth() / 2.0 + (lng - centreLng) / 360 * world);
        // Screen y grows southward and so does mercatorY, so a marker north of the centre gets a
        // negative offset.
        float y = (float) (mapView.getHeight() / 2.0 + (mercatorY(lat) - mercatorY(centreLat)) * world);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 80 ms apart make a short tap rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static double mercatorY(double lat) {
        // mercatorY returns the Web Mercator y as a fraction of the world height: 0.5 at the
        // equator and less than 0.5 north of it. For example, lat 0 gives sin 0, log 1 = 0 and so
        // 0.5.
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Test
    public void markerTapsShowTheirPlacesThenDialAndNavigate() {
        // The fix's address from the reverse geocode.
        assertEquals(View.VISIBLE, map.findViewById(R.id.medical_current_ll).getVisibility());
        // The displayed address is the geocoded region joined with the place's DZMS, both from the
        // fix and the first entry.
        assertEquals("河北省沧州市运河区清池大道7号", text(R.id.medical_current_location));

        // The first fix centred the map on the device; a tap on the first marker.
        tapAt(38.3077, 116.844, 38.3077, 116.8441);
        assertEquals(View.VISIBLE, map.findViewById(R.id.medical_detail_ll).getVisibility());
        assertEquals("沧州市人民医院", text(R.id.medical_name));
        assertEquals("清池大道7号", text(R.id.medical_detail_name));
        assertEquals("0317-2075555", text(R.id.medical_phone));
        assertEquals("距您9.0m", text(R.id.medical_distance));

        // The second marker (the map is now centred on the first) has no phone: no phone row.
        tapAt(38.2991, 116.8358, 38.3077, 116.844);
        assertEquals("沧州市中心医院", text(R.id.medical_name));
        assertEquals("距您1.0km", text(R.id.medical_distance));
        assertEquals(View.GONE, map.findViewById(R.id.medical_phone_ll).getVisibility());
        // The map recentres on the tapped marker, so the tap back to the first marker uses the
        // second marker as the centre.
        tapAt(38.3077, 116.844, 38.2991, 116.8358);
        assertEquals("沧州市人民医院", text(R.id.medical_name));

        // The phone row starts ACTION_DIAL with a tel: URI built from the shown number, so nothing
        // is called until the user confirms in the dialler.
        map.findViewById(R.id.medical_phone_ll).performClick();
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0317-2075555", dial.getDataString());

        // With no navigation app installed, a tap on the go row only shows a toast.
        map.findViewById(R.id.medical_go_ll).performClick();
        assertEquals("请下载三方导航应用进行导航", ShadowToast.getTextOfLatestToast());

        // Once a package with this name is in the shadow package manager, the screen offers
        // navigation in it through a popup.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(map.getPackageManager()).installPackage(baidu);
        map.findViewById(R.id.medical_go_ll).performClick();
        View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("将由百度地图为您提供导航服务", ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        ask.findViewById(R.id.dialog_btnOK).performClick();
        // The intent's origin is the device fix, and its destination is the marker that was tapped
        // last, not the first or the second marker.
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigate.getPackage());
        assertEquals("baidumap://map/direction?origin=name:我的位置|latlng:38.3077,116.8441"
                + "&destination=name:沧州市人民医院|latlng:38.3077,116.844&mode=transit&sy=0&index=0&target=1",
                navigate.getDataString());
    }

    @Test
    public void returningFromTheSearchPageWithNoFocusKeepsTheMap() {
        // The search field opens the search page when it takes focus; the user comes back from it.
        map.findViewById(R.id.medical_search_edt).requestFocus();
        // Focus on the search field starts ThirdMapActivity for a result instead of letting the
        // user type on the map screen.
        ShadowActivity.IntentForResult search = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(ThirdMapActivity.class.getName(), search.intent.getComponent().getClassName());
        // Focus is dropped at once, so coming back does not refocus the field and open the search
        // page again.
        assertNull(map.getCurrentFocus());
        // A cancelled result with null data must still leave the title bar showing.
        shadowOf(map).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, map.findViewById(R.id.medical_title_ll).getVisibility());
    }

    @Test
    public void aSinglePointIsCentredWhereItsMarkerStands() {
        // A second goToMap call, with callback id "m2" and only one place, starts another map
        // screen.
        App.call(App.webView(page.getWindow().getDecorView()), "MapPlugin", "goToMap", "m2",
                "{\"actionType\":\"MEDICAL\",\"params\":["
                        + "{\"MC\":\"沧州市人民医院\",\"DZMS\":\"清池大道7号\",\"LXDH\":\"0317-2075555\",\"SZWD\":\"38.3077\",\"SZJD\":\"116.844\"}]}");
        // The fix is in before the screen resumes (the location answers at once).
        ActivityController<MedicalMapActivity> one = Robolectric.buildActivity(MedicalMapActivity.class,
                shadowOf(page).getNextStartedActivity()).create();
        // The fix arrives in this idle, after create() and before start() and resume().
        ShadowLooper.idleMainLooper();
        one.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // Only the marker's longitude 116.844 passes within 1e-6; centring on the device fix at
        // 116.8441 would fail.
        LatLng centre = ((MapView) one.get().findViewById(R.id.medical_mapview)).getMap().getMapStatus().target;
        assertEquals(38.3077, centre.latitude, 1e-6);
        assertEquals(116.844, centre.longitude, 1e-6);
    }
}
