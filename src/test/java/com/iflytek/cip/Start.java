/*
 * Runs the app start end to end under Robolectric. The launcher activity is found through the
 * package manager and driven through setup. After one second of main-looper time, the screen it
 * opened is built and watched until its WebView shows an HTML page. Printed lines give the
 * application class, the launcher, the next screen, the page and its texts.
 */
package com.iflytek.cip;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The program's start under Robolectric (README: the start command): starts the backend
 * stand-in, lets Robolectric create CIPApplication as Android does, opens the launcher activity
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        App.startServer();
        // Resolving the launcher through the manifest means no launcher class is written into the
        // test; the first match is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(name);
        // setup drives the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + name + " " + App.texts(activity.getWindow().getDecorView()));
        // Welcome unpacks the pages (on the first run) after a second, then opens the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // HomeActivity is built from the intent the launcher actually started, so it gets the same
        // extras it would get in the app.
        Intent next = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final WebView page = App.webView(activity.getWindow().getDecorView());
        // Pages load asynchronously, so texts are read only once the WebView's last URL ends in
        // .html.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.lastUrl(page) != null && App.lastUrl(page).endsWith(".html");
            }
        });
        List<String> shown = App.texts(activity.getWindow().getDecorView());
        System.out.println("Screen: " + next.getComponent().getClassName());
        System.out.println("  page: " + App.lastUrl(page));
        for (String text : shown) {
            System.out.println("  " + text);
        }
        assertFalse(shown.isEmpty());
    }
}
