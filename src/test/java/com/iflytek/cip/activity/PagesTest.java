package com.iflytek.cip.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.cip.fragment.AllServiceFragment;
import com.iflytek.cip.fragment.DiscoverFragment;
import com.iflytek.cip.fragment.HomeFragment;
import com.iflytek.cip.fragment.MineFragment;
import com.iflytek.cip.fragment.ServiceFragment;
import com.iflytek.cip.testutil.App;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The local pages: each page a screen loads is unpacked, and calls only what each of its screens serves. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /** Each page name the native code loads, with the screens that load it. */
    private static final Object[][] PAGES = {
            {"home.html", HomeFragment.class},
            {"services.html", ServicesActivity.class, ServiceFragment.class, AllServiceFragment.class},
            {"../js/services-own.js", ServicesActivity.class}, // services.html loads it with ServicesActivity's ?flag=
            {"my.html", MineFragment.class},
            {"my-login-out.html", MineFragment.class},
            {"my-legal.html", MineFragment.class},
            {"discover.html", DiscoverFragment.class},
            {"search.html", SearchServiceActivity.class},
            {"services-search.html", SearchOnlyServiceActivity.class},
            {"services-design.html", CustomMadeActivity.class},
            {"question-home.html", HelpFeedbackActivity.class},
            {"list-common.html", InformationListActivity.class},
            {"list-common-news.html", NewInformationListActivity.class},
            {"my-comments.html", MyCommentsActivity.class},
            {"system-notice.html", SystemMsgDetailActivity.class},
            {"special.html", SpecialActivity.class},
            {"about-us.html", AboutActivity.class, AboutForH5Activity.class},
            {"complete-information.html", CompleteInfoActivity.class},
            {"0.html", CompleteInfoActivity.class},
            {"protocol.html", ProtocolActivity.class},
            {"join.html", JoinActivity.class},
            {"attention-area.html", AttentionAreaActivity.class},
            {"judge.html", ServiceDetailActivity.class},
            {"life-offers.html", CrossActivity.class},
            {"question-search.html", CrossActivity.class},
            {"special-recommend.html", CrossActivity.class},
            {"recommend-list.html", CrossActivity.class},
            {"city-activity.html", CrossActivity.class},
            {"fun.html", CrossActivity.class},
            {"disclose.html", CrossActivity.class},
    };

    private static final Pattern SCRIPT = Pattern.compile("<script src=\"([^\"]+)\"");
    private static final Pattern CALL = Pattern.compile("cross\\.exec\\('(\\w+)',\\s*'(\\w+)'");

    @Test
    public void welcomeUnpacksEveryPageAndEachCallsOnlyWhatEachOfItsScreensServes() throws Exception {
        App.startServer();
        HomeActivityTest.launch();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), HomeActivityTest.PAGES);
        for (Object[] page : PAGES) {
            File file = new File(folder, (String) page[0]);
            assertTrue(page[0] + " is unpacked", file.exists());
            for (int i = 1; i < page.length; i++) {
                Map<String, List<Class<?>>> served = screenPlugins((Class<?>) page[i]);
                String where = page[0] + " in " + ((Class<?>) page[i]).getSimpleName();
                Matcher call = CALL.matcher(withScripts(file));
                while (call.find()) {
                    String service = call.group(1);
                    String action = call.group(2);
                    List<Class<?>> plugins = served.get(service);
                    if (plugins == null && ConfigParser.getPluginClass(service) != null) {
                        plugins = Collections.<Class<?>>singletonList(Class.forName(ConfigParser.getPluginClass(service)));
                    }
                    assertNotNull(where + ": no plugin serves " + service, plugins);
                    boolean handled = false;
                    for (Class<?> plugin : plugins) {
                        handled |= handles(plugin, action);
                    }
                    assertTrue(where + ": " + service + " does not handle " + action, handled);
                }
            }
        }
    }

    /** A page's text followed by the script files it includes. */
    private static String withScripts(File page) throws Exception {
        String text = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        StringBuilder all = new StringBuilder(text);
        Matcher script = SCRIPT.matcher(text);
        while (script.find()) {
            all.append(new String(Files.readAllBytes(new File(page.getParentFile(), script.group(1)).toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }

    /** The plugins that a screen registers for itself (its loadConfig), by service. */
    private static Map<String, List<Class<?>>> screenPlugins(Class<?> screen) throws Exception {
        Map<String, List<Class<?>>> served = new HashMap<>();
        Object host = android.app.Activity.class.isAssignableFrom(screen)
                ? Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).get()
                : screen.newInstance();
        List<PluginEntry> entries = new ArrayList<>();
        Method loadConfig = null;
        for (Class<?> c = screen; c != null && loadConfig == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("loadConfig")) {
                    loadConfig = m;
                }
            }
        }
        if (loadConfig != null) { // a screen without the hybrid web view serves nothing
            loadConfig.setAccessible(true);
            Object[] args = new Object[loadConfig.getParameterCount()];
            args[args.length - 1] = entries;
            loadConfig.invoke(host, args);
        }
        for (PluginEntry entry : entries) {
            if (!served.containsKey(entry.service)) {
                served.put(entry.service, new ArrayList<Class<?>>());
            }
            served.get(entry.service).add(entry.plugin.getClass());
        }
        return served;
    }

    /**
     * Whether a plugin handles an action: its execute compares the action with a string constant,
     * so the name stands in the class file's constant pool (tag 1, length, bytes).
     */
    private static boolean handles(Class<?> plugin, String action) throws Exception {
        for (Class<?> c = plugin; c != null && c != AbsPlugin.class; c = c.getSuperclass()) {
            InputStream in = c.getClassLoader().getResourceAsStream(c.getName().replace('.', '/') + ".class");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String pool = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            if (pool.contains("\u0001" + (char) (action.length() >> 8) + (char) (action.length() & 0xff) + action)) {
                return true;
            }
        }
        return false;
    }
}
