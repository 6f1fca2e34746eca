package com.selvarix.qqemotion.frontend2014.chosen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the chosen, rank, classify and class tests share: a stand-in host for the main screen's
 * tabs, the database, waiting for the server and the app's threads, and reading what a list shows.
 */
public final class TabTests {

    private TabTests() {
    }

    /**
     * A plain support activity standing in for the main screen, which hosts the tabs.
     */
    public static class Host extends FragmentActivity implements TouchInterceptController {
        public int disallowCalls;

        @Override
        public void disallowParentIntercept() {
            disallowCalls++;
        }

        @Override
        public View.OnTouchListener getListTouchListener() {
            return null;
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the app database the way EmotionApplication does.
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

    /**
     * Starts a host and adds the fragment to it, as the main screen's pager would.
     */
    public static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    /**
     * Runs the main looper until the condition holds, while background threads (tasks, the server)
     * go on; fails after 15 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        com.selvarix.qqemotion.testing.Waits.waitFor(what, condition);
    }

    /**
     * Lets background work that ought not to happen have its chance, then runs the main looper.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs what is due on the main thread, letting the main clock move on a frame.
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
     * Every row of the list as its adapter draws it (headers and footers included).
     */
    public static List<View> rows(ListView list) {
        Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    public static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        for (View row : rows(list)) {
            out.addAll(texts(row));
        }
        return out;
    }

    /**
     * The list position of the first row showing text.
     */
    public static int position(ListView list, String text) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rowTexts(list));
    }

    /**
     * The row drawn at the position of the first row showing text.
     */
    public static View row(ListView list, String text) {
        return rows(list).get(position(list, text));
    }

    /**
     * A tap on a list row, as the list reports it to its item click listener.
     */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * The user's pull-to-refresh gesture.
     */
    public static void pullDown(View pullView) {
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    public static Intent nextStartedActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("no activity was started");
        }
        return intent;
    }

    /**
     * The tab re-tap broadcast of the main screen.
     */
    public static void sendTabRefresh(int tabIndex) {
        Intent intent = new Intent("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        intent.putExtra("tabIndex", tabIndex);
        context().sendBroadcast(intent);
        idle();
    }
}
