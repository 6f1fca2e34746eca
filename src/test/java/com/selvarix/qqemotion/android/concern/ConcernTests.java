package com.selvarix.qqemotion.android.concern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import net.tsz.afinal.http.AjaxParams;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the follow-tab tests share: waiting for the server and the app's background work, reading
 * what a list shows, calling the server as the signed-in user, running the services the app
 * started, and a seed with more feeds than one page.
 */
public final class ConcernTests {

    private ConcernTests() {
    }

    /**
     * A plain support activity standing in for the main screen that hosts the follow tab.
     */
    public static class Host extends FragmentActivity {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, a frame at a time so layout happens, until the condition holds while
     * background threads (tasks, the event bus, services, the server) go on; fails after 15 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        com.selvarix.qqemotion.testing.Waits.waitFor(what, condition);
    }

    public static void idle() {
        com.selvarix.qqemotion.testing.Waits.idle();
    }

    /**
     * The texts of the shown TextViews under root, in layout order.
     */
    public static List<String> texts(View root) {
        return com.selvarix.qqemotion.testing.ViewTexts.texts(root);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The rows the list shows on screen now (the tests use a tall screen, so every row is laid out).
     */
    public static List<View> shownRows(ListView list) {
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    public static List<String> shownTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        for (View row : shownRows(list)) {
            out.addAll(texts(row));
        }
        return out;
    }

    /**
     * The shown row whose texts include text.
     */
    public static View row(ListView list, String text) {
        for (View row : shownRows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + shownTexts(list));
    }

    public static boolean shows(ListView list, String text) {
        return shownTexts(list).contains(text);
    }

    /**
     * A call to the server through the app's own client, as the signed-in user.
     */
    public static JSONObject get(String url) throws Exception {
        return new JSONObject(AccountServiceProvider.getInstance().get(context(), url));
    }

    public static JSONObject post(String url, String... keysAndValues) throws Exception {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(AccountServiceProvider.getInstance().post(context(), url, params));
    }

    /**
     * The ids of the pages the server says the user follows.
     */
    public static List<Integer> followedOnServer() throws Exception {
        JSONArray list = get("http://mobile.service.example/page/follows").getJSONArray("follow_list");
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    public static void waitForServerFollows(final Integer... expected) {
        waitFor("the server to follow " + Arrays.asList(expected), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new HashSet<Integer>(followedOnServer()).equals(new HashSet<Integer>(Arrays.asList(expected)));
            }
        });
    }

    /**
     * Collects the broadcasts of one action the app sends.
     */
    public static List<Intent> recordBroadcasts(String action) {
        final List<Intent> out = new ArrayList<Intent>();
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                out.add(intent);
            }
        }, new IntentFilter(action));
        return out;
    }

    /**
     * Runs the next started service of that class the way the system would.
     */
    public static <T extends Service> T runNextService(Class<T> serviceClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && !serviceClass.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        if (intent == null) {
            fail("the app started no " + serviceClass.getSimpleName());
        }
        return Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
    }

    /**
     * The server's seed with page 1 given `count` emotion feeds ("feed 1" newest ... "feed n"), so
     * its feeds fill more than one page of 10.
     */
    public static Path seedWithManyFeeds(int count) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8));
        JSONArray pages = seed.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            if (page.getInt("id") == 1) {
                JSONArray feeds = new JSONArray();
                for (int n = 1; n <= count; n++) {
                    feeds.put(new JSONObject().put("tp", 0).put("package", 101).put("emotions", new JSONArray().put(1).put(2))
                            .put("desc", "feed " + n).put("ago", n * 10).put("likes", n));
                }
                page.put("feeds", feeds);
            } else {
                page.put("feeds", new JSONArray());
            }
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Gives this test a bus of its own, with the application registered on it as its onCreate did:
     * an earlier test may have left the static bus's main-thread poster stuck (see releaseStatics).
     */
    public static void freshBus() {
        Object app = RuntimeEnvironment.getApplication();
        boolean registered = EventBus.getDefault().isRegistered(app);
        if (registered) {
            EventBus.getDefault().unregister(app);
        }
        dropBus();
        if (registered) {
            EventBus.getDefault().register(app);
        }
    }

    private static void dropBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The bus and the database handles are static: leave neither to the next test. The bus is
     * dropped whole, because its main-thread poster keeps a handler of this test's main looper
     * that may still count an event the looper reset threw away (it would then never post again).
     */
    public static void releaseStatics() {
        Object app = RuntimeEnvironment.getApplication();
        if (EventBus.getDefault().isRegistered(app)) {
            EventBus.getDefault().unregister(app);
        }
        dropBus();
        if (MainDatabaseHelper.database != null) {
            MainDatabaseHelper.database.close();
            MainDatabaseHelper.database = null;
        }
    }
}
