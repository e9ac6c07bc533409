/*
 * Drives RootManager.routeUrl the way a web page does. Each route call sends a CIPRoutePlugin
 * action through the WebView bridge with a jump url, fixed params and a page type, then reads the
 * next activity that page started for result. Before each test the fake server starts, the area
 * code is set and static routing state is cleared, so one test's login, gesture or click state
 * cannot leak into the next. The tests cover local targets, login, gesture and real-name gating,
 * and html services with click counting. They also cover h5zip and app services, which are
 * downloaded and open their screen only after the routing call returns.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.iflytek.cip.activity.*;
import com.iflytek.cip.activity.map.ConvenienceMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.ThirdServiceDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.concurrent.Callable;

import mserver.ThirdServices;

/** RootManager.routeUrl, reached as a page reaches it: CIPRoutePlugin's action through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class RootManagerTest {

    /**
     * This is the activity whose started screens each route call inspects; open replaces it, and
     * the home test swaps in HomeActivity.
     */
    private Activity page;
    private WebView webView;
    /**
     * Counts bridge calls so each call gets a distinct callback id (r1, r2, ...), and the test can
     * match "r" + calls against the latest route.
     */
    private int calls;

    @Before
    public void openPage() throws Exception {
        App.startServer();
        // Routes read this area code back as the areaId extra, and the click counts in the
        // html-service test are keyed by it.
        CIPApplication.sApp.setString("area_code", "a130900");
        // Robolectric keeps statics between tests: forget an earlier test's click (Util.isFastDoubleClick)
        // and the gesture state RootManager keeps from the last routing of a logged-in user.
        for (String name : new String[]{"gestureCbStatus", "mErrorTime", "gesturePassword", "userType"}) {
            // set(null, null) clears a static reference field, so each named field must be a
            // static object, not a primitive.
            java.lang.reflect.Field field = RootManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is a long, so it is reset with setLong rather than set to null.
        last.setLong(null, 0);
        // The page opens only after the resets, so its routing starts from the cleared state.
        open();
    }

    private void open() {
        // CrossActivity loads home.html, and its WebView is the bridge that every route call goes
        // through.
        page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/home.html")).setup().get();
        // App.webView picks the WebView out of the page's view tree.
        webView = App.webView(page.getWindow().getDecorView());
    }

    /** The page's CIPRoutePlugin.action with a jump url, its params and page type; the screen it starts. */
    private IntentForResult route(String jumpUrl, String pageType) {
        JsonObject args = new JsonObject();
        args.addProperty("type", "1");
        args.addProperty("jumpUrl", jumpUrl);
        args.addProperty("pageType", pageType);
        JsonObject params = new JsonObject();
        params.addProperty("from", "home");
        // The "from" entry reaches the started intent as a string extra, which the local-service
        // test asserts.
        args.add("params", params);
        // The pre-increment makes calls equal the id just sent, so later asserts can rebuild it as
        // "r" + calls.
        App.call(webView, "CIPRoutePlugin", "action", "r" + (++calls), args.toString());
        // This is null when routing started nothing, which the negative cases rely on.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private static String third(String type, String detail) {
        return "ct://ThirdService@" + type + "@service@url=" + detail;
    }

    private static String bundle(String page) {
        return "file://" + CIPApplication.sApp.getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/" + page;
    }

    /** The screen a download opens when done (at once if it was done within the routing call). */
    private Intent downloaded(IntentForResult routed) {
        // A one-element array lets the anonymous Callable keep the intent it finds.
        final IntentForResult[] started = {routed};
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first intent found is kept. Otherwise the started-activity queue is polled,
                // and each poll takes the next entry off it, until a download-triggered screen
                // appears.
                started[0] = started[0] != null ? started[0] : shadowOf(page).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0].intent;
    }

    @Test
    public void everyLocalServiceOpensItsScreenWithItsExtras() {
        // Logging in and reopening the page makes targets that check login open their screen
        // directly.
        App.login("13800000000", "Abc12345");
        open();
        // The prefix for the BaseLocal row, whose path is resolved against the files dir.
        String files = "file://" + CIPApplication.sApp.getFilesDir().getAbsolutePath();
        // target, route params, screen, an extra and its value, request code
        Object[][] rows = {
                {"AllService", "flag=all", ServicesActivity.class, "flag", "all", -1},
                {"SearchService", null, SearchServiceActivity.class, null, null, -1},
                {"scanQRcode", null, CaptureActivity.class, null, null, -1},
                {"SearchOnlyService", "key=社保", SearchOnlyServiceActivity.class, "key", "社保", -1},
                {"HelpFeedback", null, HelpFeedbackActivity.class, null, null, -1},
                {"Login", null, LoginActivity.class, null, null, -1},
                {"MyInfo", null, MyInfoActivity.class, null, null, -1},
                {"AttentionArea", null, AttentionAreaActivity.class, null, null, -1},
                {"Setting", null, SettingActivity.class, null, null, -1},
                {"GestureSetting", null, GestureSettingActivity.class, null, null, -1},
                {"About", null, AboutActivity.class, null, null, -1},
                {"Join", null, JoinActivity.class, null, null, -1},
                {"CameraFilm", null, CameraFilmActivity.class, null, null, -1},
                {"InformationList", "type=news", InformationListActivity.class, "type", "news", -1},
                {"NewInformationList", null, NewInformationListActivity.class, null, null, -1},
                {"ServiceDetail", "id=s01", ServiceDetailActivity.class, "extra_url", bundle("judge.html?id=s01"), -1},
                {"CommonWeb", "url=https://www.example.org/a=b", CommonWebActivity.class, "url", "https://www.example.org/a=b", -1},
                {"CommonWebUrl", "url=https://www.example.org/n", CommonWebActivity.class, "url", "https://www.example.org/n", -1},
                {"InformationDetail", "id=n1", InfoWithCommentDetailActivity.class, "id", "n1", -1},
                {"BannerDetail", "extra_url=https://www.example.org/b", InfoWithCommentDetailActivity.class, "appLinkUrl", "https://www.example.org/b", -1},
                {"Message", null, MessageActivity.class, null, null, -1},
                {"BaseLocal", "/cip/x.html?id=1", CrossActivity.class, "extra_url", files + "/cip/x.html?id=1", -1},
                {"CompleteInfo", null, CompleteInfoActivity.class, null, null, -1},
                {"InfoWithCommentDetail", "id=n2", InfoWithCommentDetailActivity.class, "id", "n2", -1},
                {"MyComments", null, MyCommentsActivity.class, null, null, -1},
                {"AgeSelectTitle", null, AgeActivity.class, null, null, 0},
                {"HelpSelectTitle", null, SelectTitleActivity.class, null, null, 2},
                {"ClickCameraFilm", null, CameraFilmActivity.class, null, null, 1},
                {"EventViewInfo", "extra_url=https://www.example.org/e", CrossActivity.class, "extra_url", "https://www.example.org/e", -1},
                {"Base", "extra_url=file:///p.html", CrossActivity.class, "extra_url", "file:///p.html", -1},
                {"ConvenienceMap", null, ConvenienceMapActivity.class, null, null, -1},
                {"LifeInfo", null, CrossActivity.class, "extra_url", bundle("life-offers.html "), -1},
                {"QuestionSearch", null, CrossActivity.class, "extra_url", bundle("question-search.html "), -1},
                {"SpecialRocommendInfo", null, CrossActivity.class, "extra_url", bundle("special-recommend.html"), -1},
                {"RocoomendListInfo", "t=1", CrossActivity.class, "extra_url", bundle("recommend-list.html?t=1"), -1},
                {"CityActivityInfo", null, CrossActivity.class, "extra_url", bundle("city-activity.html"), -1},
                {"FunList", "k=2", CrossActivity.class, "extra_url", bundle("fun.html?k=2"), -1},
                {"HandClapList", "extra_url=file:///h.html", CrossActivity.class, "extra_url", "file:///h.html", -1},
                {"HandClapDetail", "id=7", CrossActivity.class, "extra_url", bundle("disclose.html?id=7"), 400},
                {"bikeRefund", null, ThirdUrlActivity.class, "thirdUrl", "http://thirdparty.youonbike.com:11253/skipRecharge"
                        + "?name=13800000000&mobile=13800000000&certNo=130902199001011234", -1},
                {"voiceAssistant", null, IntelligentSpeechActivity.class, null, null, -1},
        };
        for (Object[] row : rows) {
            String target = (String) row[0];
            IntentForResult started = route("ct://LocalService@app@" + target + (row[1] == null ? "" : "@" + row[1]), "");
            // The target is passed as the message, so a failing row names itself.
            assertEquals(target, ((Class<?>) row[2]).getName(), started.intent.getComponent().getClassName());
            if (row[3] != null) {
                assertEquals(target, row[4], started.intent.getStringExtra((String) row[3]));
            }
            // row[5] is an Object, so this uses assertEquals(String, Object, Object), and the
            // boxed Integer is compared with the boxed request code.
            assertEquals(target, row[5], started.requestCode);
            // These two rows are excluded from the check that the page's params and callback id
            // travel with the intent.
            if (!target.equals("bikeRefund") && !target.equals("voiceAssistant")) {
                // the page's params and its callback go along
                assertEquals(target, "home", started.intent.getStringExtra("from"));
                // The callback id must be the one just sent, which ties each started screen to the
                // call that opened it.
                assertEquals(target, "r" + calls, started.intent.getStringExtra("callbackMethod"));
            }
        }
        // nothing opens: CustomMade, a page without its address, an empty service url, a "999" parameter
        assertNull(route("ct://LocalService@app@CustomMade", ""));
        assertNull(route("ct://LocalService@app@Base", ""));
        assertNull(route("ct://LocalService@app@CommonWeb@url=", ""));
        // This toast comes from the empty service url route just above.
        assertEquals("服务网址为空！", App.toast());
        assertNull(route("ct://LocalService@app@About@id=999", ""));
        // thirdBack starts nothing; it finishes the routing page instead.
        route("ct://LocalService@app@thirdBack", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFirstParameterWithAnEmptyValueStillOpensTheScreenWithTheLaterOnes() {
        // The first parameter has an empty value, and the id that follows must still be parsed
        // into the extras.
        IntentForResult started = route("ct://LocalService@app@InformationList@type=&id=n1", "");
        assertEquals(InformationListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("n1", started.intent.getStringExtra("id"));
    }

    @Test
    public void aServiceThatNeedsLoginGoesToLoginOrToTheGestureUnlock() {
        // With authType "2" and no one logged in, the route toasts and starts LoginActivity with
        // request code 100.
        String detail = "{\"id\":\"s91\",\"serviceId\":\"t91\",\"authType\":\"2\",\"serviceAddr\":\"https://www.example.org/t91\"}";
        IntentForResult login = route(third("html", detail), "");
        assertEquals("该服务需要登录", App.toast());
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        // before anyone has logged in the user type is unknown: the certification entry asks for login too
        assertEquals(LoginActivity.class.getName(), route("ct://LocalService@app@CertifyConfirmMy", "").intent.getComponent().getClassName());

        // a user who turned the gesture unlock on logs out: the next such service asks for the gesture
        App.login("13800000001", "Abc12345");
        CIPApplication app = CIPApplication.sApp;
        CIPAccount account = app.cipAccountDao.getAccountByUserId(app.getString("userId"));
        // The gesture settings are saved on the stored account, so the next routing reads them
        // from the DAO.
        account.setGestureCbStatus("0");
        account.setGesturePassword("0125");
        app.cipAccountDao.saveOrUpdateAccount(account);
        open();
        // The logged-in user reaches CrossActivity directly. This routing is also what makes
        // RootManager keep this user's gesture state in its statics.
        assertEquals(CrossActivity.class.getName(), route(third("html", detail), "").intent.getComponent().getClassName());
        // Clearing userId logs the user out, but the remembered gesture state sends the next gated
        // service to GestureActivity in verify mode.
        app.setString("userId", "");
        IntentForResult gesture = route(third("html", detail), "");
        assertEquals(GestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        assertEquals("verify", gesture.intent.getStringExtra("title_name"));
        assertEquals("0125", gesture.intent.getStringExtra("gesture_password"));
        assertTrue(gesture.intent.getBooleanExtra("needLogin", false));
    }

    @Test
    public void fromHomeTheRoutingResumesAfterLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // page is swapped in so that route and shadowOf(page) read HomeActivity's started screens.
        page = home;
        // The bridge here is the WebView inside the fragment tagged "home".
        webView = App.webView(home.getSupportFragmentManager().findFragmentByTag("home").getView());
        String detail = "{\"id\":\"s96\",\"serviceId\":\"t96\",\"authType\":\"2\",\"serviceAddr\":\"https://www.example.org/t96\"}";
        IntentForResult login = route(third("html", detail), "news");
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        App.login("13800000000", "Abc12345");
        // Handing RESULT_OK from the login screen back to home resumes the pending route, now as a
        // logged-in user.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent resumed = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CrossActivity.class.getName(), resumed.getComponent().getClassName());
        // The page type "news" is appended to the service address as ?jumpParams=news.
        assertEquals("https://www.example.org/t96?jumpParams=news", resumed.getStringExtra("extra_url"));
    }

    @Test
    public void aServiceThatNeedsRealNameSendsTheUserToCertification() {
        // This logged-in account is not real-name certified, as the toast below shows.
        App.login("13800000001", "Abc12345");
        open();
        IntentForResult local = route("ct://LocalService@app@CertifyConfirm", "");
        assertEquals("该服务需要实名，请认证！", App.toast());
        assertEquals(CertifyConfirmListActivity.class.getName(), local.intent.getComponent().getClassName());
        // Request code 10086 marks certification, for the local CertifyConfirm target and for
        // authType "3" services alike.
        assertEquals(10086, local.requestCode);
        String detail = "{\"id\":\"s92\",\"serviceId\":\"t92\",\"authType\":\"3\",\"serviceAddr\":\"https://www.example.org/t92\"}";
        IntentForResult third = route(third("html", detail), "");
        assertEquals(CertifyConfirmListActivity.class.getName(), third.intent.getComponent().getClassName());
        assertEquals(10086, third.requestCode);

        // a legal person whose certification is pending is sent to the province's real-name page
        App.loginLegal("91130900MA0000001X", "Legal1234");
        open();
        IntentForResult legal = route(third("html", detail), "");
        assertEquals(CrossActivity.class.getName(), legal.intent.getComponent().getClassName());
        assertTrue(legal.intent.getStringExtra("extra_url").endsWith("population_auth.html?mobile=13900000000&loginname=91130900MA0000001X"));
    }

    @Test
    public void anHtmlServiceOpensCrossActivityAndIsCounted() {
        String detail = "{\"id\":\"s93\",\"serviceId\":\"t93\",\"authType\":\"1\",\"serviceName\":\"公交\","
                + "\"isAddHeader\":\"1\",\"serviceJoinType\":\"2\",\"serviceAddr\":\"https://www.example.org/bus\"}";
        // Clicks are counted by the fake server, keyed by area code and service id.
        int before = ThirdServices.clicks("a130900", "s93");
        Intent cross = route(third("html", detail), "line").intent;
        assertEquals(CrossActivity.class.getName(), cross.getComponent().getClassName());
        // The page type "line" becomes ?jumpParams=line on the service address.
        assertEquals("https://www.example.org/bus?jumpParams=line", cross.getStringExtra("extra_url"));
        assertEquals("公交", cross.getStringExtra("serviceName"));
        assertEquals("1", cross.getStringExtra("isAddHeader"));
        assertEquals("2", cross.getStringExtra("serviceJoinType"));
        assertEquals("a130900", cross.getStringExtra("areaId"));
        // The click is recorded off the routing call, so the test polls until the count has grown
        // by exactly one.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ThirdServices.clicks("a130900", "s93") == before + 1;
            }
        });
        // the hotel site has its own screen
        Intent hotel = route(third("html", detail.replace("www.example.org/bus", "asq.pm.e2cpc.com/h")), "").intent;
        assertEquals(ThridUrlHotelActivity.class.getName(), hotel.getComponent().getClassName());
    }

    @Test
    public void anH5zipServiceIsDownloadedUnpackedAndOpened() {
        // serviceAddrType "2" with a zip package means the start page is opened from the unpacked
        // files.
        String detail = "{\"id\":\"s94\",\"serviceId\":\"t94\",\"authType\":\"1\",\"serviceName\":\"智能交通\",\"serviceVersion\":\"1\","
                + "\"serviceAddrType\":\"2\",\"installPackageName\":\"InteTraffic.zip\",\"startPage\":\"InteTraffic/index.html\","
                + "\"serviceAddr\":\"" + ThirdServices.packageUrl("InteTraffic.zip") + "\"}";
        String files = CIPApplication.sApp.getFilesDir().getAbsolutePath();
        IntentForResult routed = route(third("h5zip", detail), "bus");
        // The route only toasts; the screen opens once the download and unpack finish, which is
        // why downloaded is used.
        assertEquals("正在启动服务请稍后...", App.toast());
        Intent opened = downloaded(routed);
        assertEquals(CrossActivity.class.getName(), opened.getComponent().getClassName());
        // The start page is resolved under the files dir, with ?jumpParams=bus appended.
        assertEquals("file://" + files + "/InteTraffic/index.html?jumpParams=bus", opened.getStringExtra("extra_url"));
        assertEquals("智能交通", opened.getStringExtra("serviceName"));
        assertTrue(new File(files, "InteTraffic/js/app.js").isFile());
        // After unpacking, the zip is gone and its url has left downUrls.
        assertFalse(new File(files, "InteTraffic.zip").exists());
        assertFalse(CIPApplication.sApp.downUrls.contains(ThirdServices.packageUrl("InteTraffic.zip")));

        // kept at this version: opened from the unpacked files, the traffic service in its own screen
        Intent again = route(third("h5zip", detail), "").intent;
        assertEquals(TrafficActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("file://" + files + "/InteTraffic/index.html", again.getStringExtra("extra_url"));
        // a newer version is downloaded again
        routed = route(third("h5zip", detail.replace("\"serviceVersion\":\"1\"", "\"serviceVersion\":\"2\"")), "");
        assertEquals(CrossActivity.class.getName(), downloaded(routed).getComponent().getClassName());
        assertEquals("2", new ThirdServiceDao(page).getThirdService("t94").getServiceVersion());
    }

    @Test
    public void anAppServiceIsDownloadedThenStartedThroughThePluginHost() {
        // authType "2" needs a login, so the test logs in and reopens the page before routing.
        App.login("13800000000", "Abc12345");
        open();
        String detail = "{\"id\":\"s95\",\"serviceId\":\"t95\",\"authType\":\"2\",\"serviceVersion\":\"3\",\"serviceAddrType\":\"1\","
                + "\"installPackageName\":\"bus.apk\",\"packageName\":\"com.example.bus\",\"startPage\":\"com.example.bus.MainActivity\","
                + "\"serviceAddr\":\"" + ThirdServices.packageUrl("bus.apk") + "\"}";
        // The apk is downloaded into the files dir, then its startPage component is launched with
        // the page type as jumpParams.
        Intent started = downloaded(route(third("app", detail), "card"));
        assertEquals("com.example.bus/.MainActivity", started.getComponent().flattenToShortString());
        assertEquals("card", started.getStringExtra("jumpParams"));
        // The user extra is JSON that carries the login name and an empty password.
        assertTrue(started.getStringExtra("user").contains("\"loginName\":\"13800000000\""));
        assertTrue(started.getStringExtra("user").contains("\"password\":\"\""));
        assertTrue(new File(CIPApplication.sApp.getFilesDir(), "bus.apk").isFile());
        // While downloading, the page receives a showProgress javascript url, and its last url is
        // shown if the check fails.
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript: showProgress({"));

        // installed at this version: started at once
        assertEquals("com.example.bus/.MainActivity", route(third("app", detail), "").intent.getComponent().flattenToShortString());
    }
}
