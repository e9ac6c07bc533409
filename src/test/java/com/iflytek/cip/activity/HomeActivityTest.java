/*
 * Follows the app from the launcher through HomeActivity's tabs against the test server, and
 * provides helpers that other tests reuse. launching() runs WelcomeActivity, lets a second of
 * main-looper time pass, takes the intent it started, and builds HomeActivity from it until the
 * home tab's WebView has loaded home.html. Tabs are fragments found by tag, each holding a
 * WebView; tests run plugin actions through App.call and read the javascript: URL the app loads in
 * reply. The @Before hook restarts the server, empties the event bus, sets the published versions
 * and clears the static foreground flag, because static state outlives a single test.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.MainTabChangeEvent;
import com.iflytek.cip.customview.SelectAreaDialog;
import com.iflytek.cip.dao.HtmlDao;
import com.iflytek.cip.dao.LocalServiceDao;
import com.iflytek.cip.service.DownLoadService;
import com.iflytek.cip.service.MyService;
import com.iflytek.cip.testutil.App;
import com.iflytek.pushclient.PushReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import mserver.Versions;

/** The launcher (Welcome) and home: tabs, HomeFragment's plugin and replies, the other tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * This folder, under the app's files dir, is where the pages are unpacked, and it is the
     * suffix that each tab's URL is matched against.
     */
    static final String PAGES = "cip/public/wcportal/0.0.1/page/";

    @Before
    public void server() throws Exception {
        App.startServer();
        // Earlier tests' screens leave the bus, so that a post here (the back key's "showDialog")
        // starts no request of theirs answered after the test.
        App.clearBus();
        Versions.publish("5", "1004", false);
        Versions.publish("2", "1", false);
        // isForeground is static, so a value left by an earlier test would otherwise carry over.
        HomeActivity.isForeground = false;
    }

    /** Starts the launcher as Android does and follows it to HomeActivity. */
    static HomeActivity launch() {
        // Tests that go on to drive the lifecycle use launching(), which keeps the controller.
        return launching().get();
    }

    static ActivityController<HomeActivity> launching() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Advancing the main looper's clock by one second runs whatever Welcome posts with a delay
        // up to that time, including the start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Building from Welcome's own intent passes along any extras it set.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Waiting for home.html means later plugin calls reach a loaded page.
        waitForUrl(web(home.get(), "home"), PAGES + "home.html");
        return home;
    }

    /**
     * Tags used here are home, type, recommend and mine. findFragmentByTag gives null for a tab
     * that has not been added.
     */
    static Fragment tab(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static WebView web(HomeActivity home, String tag) {
        return App.webView(tab(home, tag).getView());
    }

    /**
     * The null check is there because a WebView may not have loaded anything yet.
     */
    static void waitForUrl(final WebView webView, final String end) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(webView) != null && App.lastUrl(webView).endsWith(end);
            }
        });
    }

    @Test
    public void welcomeUnpacksThePagesOnFirstRunAndAfterAPageVersionChangeOnly() {
        // The first launch unpacks the pages. After the page is deleted, a second launch does not
        // unpack again while the stored page version is unchanged. Storing 1003 under htmlVer in
        // the guide preferences makes the third launch unpack again.
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), PAGES + "home.html");
        launch();
        assertTrue(page.exists());
        page.delete();
        launch();
        assertFalse(page.exists());
        // commit() writes synchronously, so the next launch reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", 0).edit().putInt("htmlVer", 1003).commit();
        launch();
        assertTrue(page.exists());
    }

    @Test
    public void tabsSwitchByClickAndByEventAndBackTwiceExits() {
        HomeActivity home = launch();
        home.findViewById(R.id.home_menu_service).performClick();
        // idle() runs the fragment transaction that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(home, "type").isVisible());
        assertTrue(tab(home, "home").isHidden());
        waitForUrl(web(home, "type"), PAGES + "services.html");

        // Value 3 selects the recommend tab. An unknown value such as 9 leaves the current tab
        // showing.
        EventBus.getDefault().post(new MainTabChangeEvent("3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(home, "recommend").isVisible());
        assertTrue(tab(home, "type").isHidden());
        EventBus.getDefault().post(new MainTabChangeEvent("9"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(home, "recommend").isVisible());

        // The first back press only shows the toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", App.toast());
        assertFalse(home.isFinishing());
        // a second press after two seconds starts over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This press again only warns. The next one, with no time in between, finishes the
        // activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        // leaving stops the push work: the push service unbinds the device bound at start
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(PushReceiver.ACTION_UNBIND, sent.get(sent.size() - 1).getAction());
        // The unbind carries the device id that the app keeps in preferences under did.
        assertEquals(PreferencesUtils.getString(home, "did"), sent.get(sent.size() - 1).getStringExtra("did"));
    }

    @Test
    public void homeAppliesTheUserAreaAndThePluginActionsWithoutLogin() {
        HomeActivity home = launch();
        CIPApplication app = CIPApplication.sApp;
        // Without a login, the area comes from the server's default: code a130900 with its
        // twelve-digit encode.
        assertEquals("a130900", app.getString("area_code"));
        assertEquals("130900000000", app.getString("area_encode"));
        WebView webView = web(home, "home");

        // getData answers with a direct HomeRefresh call carrying the area id, not with a
        // callback.
        App.call(webView, "HomePlugin", "getData", "d1", "{}");
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).startsWith("javascript: HomeRefresh({\"areaId\":\"a130900\""));
        App.call(webView, "HomePlugin", "getTJFWService", "t1", "{}");
        // shown() reads the list passed to the page's showList function. Without a login it holds
        // the default three services.
        assertEquals("[s01, s02, s03]", ServicesActivityTest.shown(webView, "showList").toString());
        App.call(webView, "HomePlugin", "more", "m1", "{}");
        // Without a login, more starts ServiceActivity directly; the logged-in test below shows it
        // opening CustomMadeActivity for result instead.
        assertEquals(ServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        App.call(webView, "HomePlugin", "AllService", "a1", "{}");
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), all.getComponent().getClassName());
        ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class, all).setup().get();
        waitForUrl(App.webView(services.getWindow().getDecorView()), PAGES + "services.html");
        App.call(webView, "HomePlugin", "update", "u1", "{}");
        // update sets the app's isRefresh flag.
        assertTrue(app.getIsRefresh("isRefresh"));

        // areaClick: the dialog lists the backend's areas; picking one keeps it and reloads the page
        App.call(webView, "HomePlugin", "areaClick", "c1", "{}");
        SelectAreaDialog dialog = (SelectAreaDialog) ShadowDialog.getLatestDialog();
        final ListView areas = (ListView) dialog.findViewById(R.id.lv_area);
        // The area list is filled from the backend asynchronously, so the test waits for its two
        // entries.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return areas.getAdapter().getCount() == 2;
            }
        });
        assertEquals("新华区", areas.getAdapter().getItem(1));
        // Loading a blank page first means the final waitForUrl passes only once home.html has
        // been loaded again after the pick.
        webView.loadUrl("about:blank");
        // Position 1 is the second area. Picking it closes the dialog, stores its code and JSON,
        // and reloads the page.
        areas.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("a130902", app.getString("area_code"));
        assertTrue(app.getString("area_bean").contains("新华区"));
        waitForUrl(webView, PAGES + "home.html");
    }

    @Test
    public void theRetryOfAnOfflineTabRefreshesTheHomePageWithItsArea() {
        HomeActivity home = launch();
        home.findViewById(R.id.home_menu_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the service tab's "tap to retry" view, with the network back
        tab(home, "type").getView().findViewById(R.id.cdsv_data).performClick();
        // The retry is answered on the home tab's WebView with a HomeRefresh carrying the stored
        // area, not on the service tab.
        String refresh = App.lastUrl(web(home, "home"));
        assertTrue(refresh, refresh.startsWith("javascript: HomeRefresh({\"areaId\":\"a130900\""));
    }

    @Test
    public void onlyGoingToTheBackgroundStopsLocationAndTheNextResumeStartsItAgain() {
        ActivityController<HomeActivity> home = launching();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A process entry for this package with foreground importance stands for the app still
        // showing another of its own screens.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // another screen of the app covers home: the app's process stays in the foreground
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // Stopping while the process is in the foreground leaves isForeground true and location
        // running.
        home.pause().stop();
        assertTrue("covered by the app's own screen", HomeActivity.isForeground);
        home.restart().start().resume();

        // the app goes to the background: none of its processes is in the foreground
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        home.pause().stop();
        assertFalse("in the background", HomeActivity.isForeground);
        // The client in use when the app went to the background is kept, so the test can check
        // that resume starts a new one rather than reusing it.
        LocationClient stopped = CIPApplication.sApp.mLocClient;
        home.restart().start().resume();
        assertTrue(HomeActivity.isForeground);
        assertNotSame(stopped, CIPApplication.sApp.mLocClient);
        assertTrue(CIPApplication.sApp.mLocClient.isStarted());
    }

    @Test
    public void loggedInTheOwnServicesShowAndMoreOpensCustomMadeWhoseResultIsShown() {
        App.login("13800000000", "Abc12345");
        // customise() prepares the account's own service list, so getTJFWService shows s02, s03
        // and s05 rather than the default three.
        ServicesActivityTest.customise();
        HomeActivity home = launch();
        assertEquals("a130900", CIPApplication.sApp.getString("area_code"));
        WebView webView = web(home, "home");
        App.call(webView, "HomePlugin", "getTJFWService", "t1", "{}");
        assertEquals("[s02, s03, s05]", ServicesActivityTest.shown(webView, "showList").toString());

        App.call(webView, "HomePlugin", "more", "m1", "{}");
        // With a login, more starts CustomMadeActivity for result, passing the services not shown
        // (s01 among them) as noShowList.
        ShadowActivity.IntentForResult more = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomMadeActivity.class.getName(), more.intent.getComponent().getClassName());
        assertTrue(more.intent.getStringExtra("noShowList").contains("\"id\":\"s01\""));
        // The page's list follows showListJson in its order, and addListJson is stored in
        // LocalServiceDao under the user and area.
        shadowOf(home).receiveResult(more.intent, Activity.RESULT_OK, new Intent()
                .putExtra("addListJson", "[\"s04\"]").putExtra("deleteListJson", "[]")
                .putExtra("showListJson", "[{\"id\":\"s04\"},{\"id\":\"s02\"}]"));
        assertEquals("[s04, s02]", ServicesActivityTest.shown(webView, "showList").toString());
        assertEquals("[\"s04\"]", new LocalServiceDao(CIPApplication.sApp).getLocalService("u1001", "a130900").getAddList());
    }

    @Test
    public void newerPageBundleIsDownloadedForTheAreaAndAppUpdateDialogStartsTheDownload() throws Exception {
        // Publishing 1005 in place of @Before's 1004 makes the launch start a page bundle download
        // and show the app update dialog.
        Versions.publish("5", "1005", false);
        HomeActivity home = launch();
        Intent pages = null;
        // Drains every started service and keeps the last DownLoadService intent.
        for (Intent started; (started = shadowOf(home).getNextStartedService()) != null; ) {
            if (DownLoadService.class.getName().equals(started.getComponent().getClassName())) {
                pages = started;
            }
        }
        assertNotNull(pages);
        assertEquals("130900000000", pages.getStringExtra("areaCode"));
        assertEquals("1", pages.getStringExtra("upkVersion"));
        // Deleting home.html means its presence after the download proves the bundle was unpacked.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), PAGES + "home.html").delete();
        // Robolectric only records started services, so the download service is created and
        // started here by hand.
        Robolectric.buildService(DownLoadService.class, pages).create().startCommand(0, 1);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The HtmlDao record for the area appears once the bundle has been stored.
                return new HtmlDao(CIPApplication.sApp).getByAreaCode("130900000000") != null;
            }
        });
        assertEquals("1", new HtmlDao(CIPApplication.sApp).getByAreaCode("130900000000").getVersion());
        // the bundle holds the app's own pages: home.html calls the home plugin
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), PAGES + "home.html");
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("HomePlugin"));

        PopupWindow dialog = updateDialog();
        assertTrue(dialog.isShowing());
        // The update dialog's list holds three entries for the published version.
        assertEquals(3, ((ListView) dialog.getContentView().findViewById(R.id.versionContent_title)).getAdapter().getCount());
        // OK closes the dialog and starts MyService.
        dialog.getContentView().findViewById(R.id.dialog_btnOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MyService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    /** The update dialog, once the version check (a request of its own) has been answered. */
    private static PopupWindow updateDialog() {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        // Returns the latest popup window, which the wait above has already seen is present.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void forcedAppUpdateCannotBeDismissed() {
        Versions.publish("5", "1005", true);
        HomeActivity home = launch();
        PopupWindow dialog = updateDialog();
        // A forced update ignores cancel: the dialog stays up and a toast explains why.
        dialog.getContentView().findViewById(R.id.dialog_btnCancel).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("该版本是强制更新版本，请确认更新", App.toast());
        // back asks the home page to check again, which keeps the one dialog
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // idle() runs what the back key posted. Home does not finish and the same dialog is still
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serviceTabBubbleDataAndSpeechText() {
        HomeActivity home = launch();
        home.findViewById(R.id.home_menu_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = web(home, "type");
        App.call(webView, "ServicePlugin", "getData", "g1", "{}");
        // getData answers through cross.onCallback with the area id as escaped JSON.
        assertEquals("javascript:cross.onCallback(\"g1\",10000,\"{\\\"areaId\\\":\\\"a130900\\\"}\",false)", App.lastUrl(webView));
        // the tab asked for the bubble when it was shown: it comes out once
        App.call(webView, "ServicePlugin", "bubble", "b1", "{}");
        assertEquals("javascript: bubbleOut()", App.lastUrl(webView));
        // A bubble after this getData does not bring bubbleOut again, so the last URL stays g2's
        // callback.
        App.call(webView, "ServicePlugin", "getData", "g2", "{}");
        App.call(webView, "ServicePlugin", "bubble", "b2", "{}");
        assertTrue(App.lastUrl(webView).contains("\"g2\""));
        // The event's script is loaded into the service tab's WebView as it is.
        EventBus.getDefault().post(new com.iflytek.cip.bean.event.VoiceToWebViewEvent("javascript: voiceResult('社保')"));
        assertEquals("javascript: voiceResult('社保')", App.lastUrl(webView));
    }

    @Test
    public void mineTabShowsTheLoginStatePageTheUnreadDotTheRefreshesAndGetUser() {
        HomeActivity home = launch();
        // Logged out, the mine tab loads my-login-out.html and the unread dot stays hidden.
        waitForUrl(web(home, "mine"), PAGES + "my-login-out.html");
        assertEquals(View.GONE, home.findViewById(R.id.iv_new_status).getVisibility());
        // the first showing reloads the page; later ones only run the refreshes that are due
        home.findViewById(R.id.home_menu_mine).performClick();
        home.findViewById(R.id.home_menu_home).performClick();
        // When the tab is shown again, a set isRefreshMsg leads to newsRefresh() and is cleared.
        CIPApplication.sApp.setIsRefresh("isRefreshMsg", true);
        home.findViewById(R.id.home_menu_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:newsRefresh()", App.lastUrl(web(home, "mine")));
        assertFalse(CIPApplication.sApp.getIsRefresh("isRefreshMsg"));

        App.login("13800000000", "Abc12345");
        com.iflytek.cip.domain.CIPAccount stored = CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001");
        // The stored validState is cleared before launch. getUser below reports it as 1, so the
        // launch refreshed it.
        stored.setValidState("");
        CIPApplication.sApp.cipAccountDao.saveOrUpdateAccount(stored);
        final HomeActivity logged = launch();
        final WebView mine = web(logged, "mine");
        // For the logged-in account, the unread dot becomes visible asynchronously.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged.findViewById(R.id.iv_new_status).getVisibility() == View.VISIBLE;
            }
        });
        waitForUrl(mine, PAGES + "my.html");
        logged.findViewById(R.id.home_menu_mine).performClick();
        logged.findViewById(R.id.home_menu_home).performClick();
        // isRefreshUser leads to MyCommentsRefresh() and is cleared.
        CIPApplication.sApp.setIsRefresh("isRefreshUser", true);
        logged.findViewById(R.id.home_menu_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CIPApplication.sApp.getIsRefresh("isRefreshUser"));
        assertEquals("javascript:MyCommentsRefresh()", App.lastUrl(mine));

        // getUser answers by calling a function named after the callback id with the user's JSON,
        // once the user has been fetched.
        App.call(mine, "MinePlugin", "getUser", "u1", "{}");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(mine).startsWith("javascript: u1(") && App.lastUrl(mine).contains("\"USER_ID\":\"u1001\"");
            }
        });
        assertTrue(App.lastUrl(mine), App.lastUrl(mine).contains("\"loginName\":\"13800000000\"") && App.lastUrl(mine).contains("\"validState\":\"1\""));

        // A legal account gets my-legal.html on the mine tab.
        App.loginLegal("91130900MA0000001X", "Legal1234");
        final WebView legal = web(launch(), "mine");
        waitForUrl(legal, PAGES + "my-legal.html");
        // this account's own area (13800000000's is the city's)
        assertEquals("a130902", CIPApplication.sApp.getString("area_code"));
        // the representative's name is kept as text, without the reply's quotes
        App.call(legal, "MinePlugin", "getUser", "u2", "{}");
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(legal).startsWith("javascript: u2(");
            }
        });
        assertTrue(App.lastUrl(legal), App.lastUrl(legal).contains("\"LEGAL_REPRESENTATIVE_NAME\":\"李四\""));
    }
}
