/*
 * Shared helpers for the Robolectric tests: starting the backend server, logging in through
 * LoginActivity, and polling the main looper with waitFor. Plugin calls go through the
 * JavascriptInterface that IFlyWebView registers, and replies are read as the shadow's last loaded
 * URL. Each call must therefore be followed by idling the looper, which call does and exec does
 * not. toast and texts read what a toast or screen shows, picture writes a PNG into the cache, and
 * clickRow lays out a RecyclerView before clicking one of its rows.
 */
package com.iflytek.cip.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.uniform.ServerAPI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mserver.MServer;

/** Test helpers: the backend stand-in, waiting for replies, the JS bridge, what a screen shows. */
public final class App {

    private App() {
    }

    /** Starts the backend stand-in (once per JVM) and points ServerAPI at it. */
    public static void startServer() {
        try {
            // The string that MServer.start returns for port 0 becomes the
            // ServerAPI.SERVER_PROPERTY system property; any failure is rethrown unchecked.
            System.setProperty(ServerAPI.SERVER_PROPERTY, MServer.start(0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops every subscriber of the app's bus. Screens of earlier tests are never destroyed, so
     * their subscribers would still take this test's posts.
     */
    public static void clearBus() {
        try {
            // handlersByType is a private field of the Otto Bus, reached by reflection. Clearing
            // that map drops every registered handler at once.
            java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
            handlers.setAccessible(true);
            ((java.util.Map<?, ?>) handlers.get(com.iflytek.cip.util.MessageBus.getBusInstance())).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the login screen, as a user does. */
    public static void login(String userName, String password) {
        login(userName, password, false);
    }

    /**
     * legal sets the login_type_legal radio button, so one method serves both login kinds. It
     * returns once the login screen is finishing, waiting at most waitFor's 10 seconds.
     */
    private static void login(String userName, String password, boolean legal) {
        final android.app.Activity login = org.robolectric.Robolectric.buildActivity(
                com.iflytek.cip.activity.LoginActivity.class).setup().get();
        ((android.widget.RadioButton) login.findViewById(com.iflytek.cip.R.id.login_type_legal)).setChecked(legal);
        ((EditText) login.findViewById(com.iflytek.cip.R.id.login_account)).setText(userName);
        ((EditText) login.findViewById(com.iflytek.cip.R.id.login_password)).setText(password);
        login.findViewById(com.iflytek.cip.R.id.login_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Logs in a legal person through the login screen (its legal-person choice). */
    public static void loginLegal(String userName, String password) {
        login(userName, password, true);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 10000 ms of wall time. The condition is tested first, so one that
        // already holds returns without any idling.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // assertTrue throws AssertionError, which is an Error, so the catch below does not
                // wrap it and the test fails with the message timed out.
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                // The 10 ms sleep gives work running off the main looper time to post its results
                // before the next check.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Exceptions from the condition, or from an interrupted sleep, are rethrown unchecked
            // so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The first WebView under a view. */
    public static WebView webView(View root) {
        // Searches depth-first, children in index order, and returns null when no WebView exists
        // under root.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls a plugin as a page does: through the web view's JavascriptInterface. */
    public static void call(WebView webView, String service, String action, String callbackId, String args) {
        exec(webView, service, action, callbackId, args);
        // Idling after exec lets a reply posted to the main looper be loaded into the web view
        // before the caller reads lastUrl.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page's call through the bridge, the main looper not run after it (as when a page calls twice at once). */
    public static void exec(WebView webView, String service, String action, String callbackId, String args) {
        // The bridge is only known as Object, so its exec is found and invoked reflectively. A
        // missing bridge or a failing exec ends as IllegalStateException.
        Object bridge = shadowOf(webView).getJavascriptInterface(IFlyWebView.BRIDGE_NAME);
        try {
            Method exec = bridge.getClass().getDeclaredMethod("exec", String.class, String.class, String.class, String.class);
            exec.setAccessible(true);
            exec.invoke(bridge, service, action, callbackId, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the latest toast, plain or with its own view (MyToast). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // getTextOfLatestToast covers toasts given plain text. A toast with its own view has no
        // such text, so the first visible text under that view is used instead.
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            List<String> texts = texts(toast.getView());
            text = texts.isEmpty() ? null : texts.get(0);
        }
        return text;
    }

    public static String lastUrl(WebView webView) {
        // Both page loads and bridge replies, which arrive as javascript: URLs, are recorded here,
        // and only the latest is kept.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The texts of the visible views under root, in order (hints for empty fields). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText with a hint is listed as its hint in brackets; for example, a
            // blank field hinted Password gives [Password]. Views that end up with empty text are
            // left out.
            String value = text.getText().length() == 0 && view instanceof EditText && text.getHint() != null
                    ? "[" + text.getHint() + "]" : text.getText().toString();
            if (value.length() > 0) {
                out.add(value);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A small picture file (PNG of one colour) in the app's cache, as the photo screens leave one. */
    public static String picture(String name, int color) {
        // Builds a 40×30 ARGB bitmap filled with one colour. It is saved as PNG, where the quality
        // of 100 has no effect because PNG is lossless, and a later call with the same name
        // overwrites the file.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    /** Clicks a RecyclerView's row once its adapter holds it, laying the list out as a frame would. */
    public static void clickRow(android.app.Activity activity, int listId, final int position) {
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) activity.findViewById(listId);
        // Waits until the adapter holds position + 1 rows; for example, position 2 needs
        // getItemCount() of at least 3.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > position;
            }
        });
        // Robolectric draws no frames, so the list is measured and laid out at 480×800 by hand.
        // Without this layout, findViewHolderForAdapterPosition finds no holder, and a row that
        // falls below 800 px gets none either.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
