/*
 * Exercises the routing plugin that the home page in CrossActivity calls through the JS bridge:
 * login state, toasts, opening pages and screens, tab switching over EventBus and closing the
 * activity. openPage runs before each test, starting the backend server and building a fresh
 * activity, so each test has its own web view. Replies are read back as the last URL the web view
 * loaded, in the form javascript:cross.onCallback(id,code,json,...).
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.IntelligentSpeechActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.MainTabChangeEvent;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnifiedRoutingPluginTest {

    /**
     * Kept so the tests can read started intents and the finishing state from the activity's
     * shadow.
     */
    private ActivityController<CrossActivity> controller;
    private WebView webView;
    /**
     * Set by onTab when changeTab posts a MainTabChangeEvent; null until then.
     */
    private String tab;

    @Subscribe
    public void onTab(MainTabChangeEvent event) {
        tab = event.getTabIndex();
    }

    @Before
    public void openPage() {
        App.startServer();
        Intent intent = new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/home.html");
        controller = Robolectric.buildActivity(CrossActivity.class, intent).setup();
        webView = App.webView(controller.get().getWindow().getDecorView());
    }

    @Test
    public void crossActivityOpensThePageUrl() {
        assertEquals(Constants.H5_BASE_PATH + "page/home.html", App.lastUrl(webView));
    }

    @Test
    public void isAppLoginAnswersThePage() {
        App.call(webView, "UnifiedRoutingPlugin", "isAppLogin", "cb1", "{}");
        // Before any account is stored, the reply's JSON, escaped inside the JS string, carries
        // flag false.
        assertTrue(App.lastUrl(webView), App.lastUrl(webView).contains("\\\"flag\\\":\\\"false\\\""));

        CIPAccount account = new CIPAccount();
        account.setId("u1001");
        account.setLoginName("13800000000");
        account.setName("张三");
        account.setAUTHENTICATE_LEVEL("1");
        // Saving the account and pointing the userId preference at it is all this test does to log
        // in; the cb2 reply then has to carry that account's loginName.
        CIPApplication.sApp.cipAccountDao.saveOrUpdateAccount(account);
        CIPApplication.sApp.setString("userId", "u1001");
        App.call(webView, "UnifiedRoutingPlugin", "isAppLogin", "cb2", "{}");
        String reply = App.lastUrl(webView);
        assertTrue(reply, reply.startsWith("javascript:cross.onCallback(\"cb2\",10000,"));
        assertTrue(reply, reply.contains("\\\"loginName\\\":\\\"13800000000\\\"") && reply.contains("\\\"authLevel\\\":\\\"0\\\""));
    }

    @Test
    public void toastPublicPageTabAndFinish() {
        App.call(webView, "UnifiedRoutingPlugin", "showToast", "c1", "{\"message\":\"已提交\"}");
        assertEquals("已提交", App.toast());

        App.call(webView, "UnifiedRoutingPlugin", "toPublicWebView", "c2", "{\"url\":\"list-common.html\"}");
        // toPublicWebView resolves the relative url against H5_BASE_PATH plus page/, so
        // list-common.html becomes H5_BASE_PATH + page/list-common.html in a new CrossActivity.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constants.H5_BASE_PATH + "page/list-common.html", next.getStringExtra("extra_url"));

        App.call(webView, "UnifiedRoutingPlugin", "customerService", "c5", "{}");
        Intent service = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(IntelligentSpeechActivity.class.getName(), service.getComponent().getClassName());
        // The started intent is built into a real activity, so the test can check that its back
        // button finishes it.
        IntelligentSpeechActivity customerService = Robolectric.buildActivity(IntelligentSpeechActivity.class, service).setup().get();
        customerService.findViewById(R.id.intelligent_back).performClick();
        assertTrue(customerService.isFinishing());

        // The test is registered only around changeTab, so onTab records just that post. EventBus
        // delivers on the posting thread by default, so tab is already set when call returns.
        EventBus.getDefault().register(this);
        App.call(webView, "UnifiedRoutingPlugin", "changeTab", "c3", "{\"tabIndex\":\"2\"}");
        EventBus.getDefault().unregister(this);
        assertEquals("2", tab);

        // Finishing is checked last because the earlier calls all run on this same activity.
        App.call(webView, "UnifiedRoutingPlugin", "finishCrossActivity", "c4", "{}");
        assertTrue(controller.get().isFinishing());
    }
}
