package com.selvarix.qqemotion.android.bbs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.bbs.forum.ForumTabFragment;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.util.HttpUtil;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the forum tests share: waiting for the server and the app's background work, reading what a
 * list shows, pulling a list down, running the services the app started.
 */
public final class BbsTests {

    private BbsTests() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the app database and the main screen and taps its forum tab, as a user reaches the
     * forum; returns that tab. The test closes the database after.
     */
    public static ForumTabFragment showForumTab() {
        openDatabase();
        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class).setup().get();
        // the chosen tab's first load ends with a toast; the forum's own toasts come after it
        waitFor("the chosen tab's first load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                    if (intent.getAction() != null && intent.getAction().startsWith("selvarix.home_data_update.CHOSEN_")) {
                        return true;
                    }
                }
                return false;
            }
        });
        main.findViewById(R.id.bbs_btn).performClick();
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ForumTabFragment) {
                return (ForumTabFragment) fragment;
            }
        }
        throw new AssertionError("the main screen shows no forum tab");
    }

    /**
     * Runs the main looper until the condition holds, while background threads (tasks, services,
     * the server) go on; fails after 15 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        waitFor(what, condition, null);
    }

    /**
     * As waitFor, and on a timeout the failure shows what the list showed then.
     */
    public static void waitFor(String what, Callable<Boolean> condition, ListView shown) {
        try {
            com.selvarix.qqemotion.testing.Waits.waitFor(what, condition);
        } catch (AssertionError e) {
            if (shown == null) {
                throw e;
            }
            throw new AssertionError(e.getMessage() + "; the list shows " + rowTexts(shown));
        }
    }

    /**
     * Runs what is due on the main thread, letting the main clock move on a frame so layout and
     * delayed posts happen too.
     */
    public static void idle() {
        com.selvarix.qqemotion.testing.Waits.idle();
    }

    /**
     * The texts of the shown TextViews under root, in layout order.
     */
    public static List<String> texts(View root) {
        return com.selvarix.qqemotion.testing.ViewTexts.texts(root);
    }

    /**
     * Every row of the list as its adapter draws it (the list shows only those on screen), and the
     * row views themselves.
     */
    public static List<View> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<View>();
        if (adapter == null) {
            return out;
        }
        int width = View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 480, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // measured as the list measures its rows: some rows build their text then
            row.measure(width, height);
            out.add(row);
        }
        return out;
    }

    /**
     * The row of the list whose texts include text.
     */
    public static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rowTexts(list));
    }

    public static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        for (View row : rows(list)) {
            out.addAll(texts(row));
        }
        return out;
    }

    /**
     * The user's pull-to-refresh gesture on a pull-to-refresh view.
     */
    public static void pullDown(View pullView) {
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Runs the next service the app started, the way the system would, and waits until it stops
     * itself.
     */
    public static <T extends Service> T runNextService(Class<T> serviceClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && !serviceClass.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        if (intent == null) {
            fail("the app started no " + serviceClass.getSimpleName());
        }
        final T service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
        waitFor(serviceClass.getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        return service;
    }

    /**
     * Starts the next service the app started, the way the system would, without waiting for it.
     */
    public static <T extends Service> T startNextService(Class<T> serviceClass) {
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
     * Gives the signed-in user a nickname, on the server and in the app, as the nickname dialog
     * does.
     */
    public static void nameUser(String name) throws Exception {
        post("http://mobile.forum.example/user/name", "name", name);
        new CurrentUserCache().saveName(context(), name);
    }

    /**
     * A small picture file on the device, as the picker would return its path.
     */
    public static String picture(String name, int color) throws Exception {
        File file = new File(context().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Opens the app database the way EmotionApplication does (the preview looks saved emotions
     * up in it).
     */
    public static void openDatabase() {
        MainDatabaseHelper.database = new MainDatabaseHelper(context()).getWritableDatabase();
    }

    public static void closeDatabase() {
        if (MainDatabaseHelper.database != null) {
            MainDatabaseHelper.database.close();
        }
        MainDatabaseHelper.database = null;
    }

    public static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A call to the server through the app's own client, as the signed-in user.
     */
    public static JSONObject get(String url) throws Exception {
        return new JSONObject(AccountServiceProvider.getInstance().get(context(), url));
    }

    /**
     * A call to the server as another user, the one signed in from that device; the values go in
     * the query, which the server's routes read as they read a form.
     */
    public static JSONObject asUser(String device, String url, String... keysAndValues) throws Exception {
        JSONObject signIn = fetch("http://mobile.app.example/sign_in?device_id=" + device);
        StringBuilder query = new StringBuilder("?ticket=" + signIn.getString("t"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return fetch(url + query);
    }

    private static JSONObject fetch(String url) throws Exception {
        HttpURLConnection connection = HttpUtil.open(url);
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }

    public static JSONObject post(String url, String... keysAndValues) throws Exception {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(AccountServiceProvider.getInstance().post(context(), url, params));
    }
}
