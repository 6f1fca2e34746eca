/*
 * Drives the main screen under Robolectric with native graphics against the replacement backend.
 * It covers the splash handover, tab switching and refresh broadcasts, and the header count and
 * skin fetched from the server and stored. It also covers the header's drag snap, the unread dots,
 * the message poll service, the star shortcut and the double back exit. The main looper only runs
 * when idled, so each step that posts to the main thread is followed by idle(). Network work runs
 * on real background threads, so waitFor and settle sleep in real time and idle between sleeps.
 */
package com.selvarix.qqemotion.frontend2_0.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.service.MessageCountService;
import com.selvarix.qqemotion.android.main.totalcount.TotalCount;
import com.selvarix.qqemotion.android.star.activity.StarActivity;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.splash.SplashActivity;
import com.selvarix.qqemotion.testing.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The main screen as the splash opens it, against the replacement server. Native graphics, so a
 * downloaded skin decodes as it does on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivity2_0Test {

    /**
     * Action the screen broadcasts to ask one tab to reload; refreshReceiver keeps the tabIndex
     * extra of each one.
     */
    private static final String REFRESH_TAB = "com.selvarix.qqemotion.REFRESH_TAB_CONTENT";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Filled on the main thread when the looper idles. JUnit makes a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<Integer> refreshedTabs = new ArrayList<Integer>();

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a broadcast without tabIndex, so it never matches a real tab index
            // from 0 to 3.
            refreshedTabs.add(intent.getIntExtra("tabIndex", -1));
        }
    };

    @Test
    public void theStartReachesTheMainScreenWithFourTabs() {
        // The splash hands over only after its background work, so the started activity is polled
        // until it appears rather than read once.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the anonymous Callable pass the intent back out, since it can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor("the splash to open the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(splash.get()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(MainActivity2_0.class.getName(), next[0].getComponent().getClassName());
        assertTrue("the first launch is passed on", next[0].getBooleanExtra("first", false));

        // The main screen is built from the splash's own intent, so the first flag reaches it as
        // it would on a device.
        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class, next[0]).setup().get();
        idle();

        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        // One page per tab button checked below; the first page, 精选, opens selected.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("精选", text(main, R.id.hand_pick_btn));
        assertEquals("分类", text(main, R.id.classify_btn));
        assertEquals("关注", text(main, R.id.concern_btn));
        assertEquals("论坛", text(main, R.id.bbs_btn));
        assertTrue(main.findViewById(R.id.hand_pick_btn).isSelected());
        assertFalse(main.findViewById(R.id.bbs_btn).isSelected());
        assertEquals("精选", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("论坛", pager.getAdapter().getPageTitle(3).toString());
    }

    @Test
    public void clickingTheCurrentTabAgainBroadcastsARefreshOfIt() {
        MainActivity2_0 main = startMain(new Intent(context(), MainActivity2_0.class));
        listenForTabRefresh();

        // Clicking a different tab only moves the pager and the selection to it; no refresh
        // broadcast may fire on a switch.
        main.findViewById(R.id.classify_btn).performClick();
        idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.classify_btn).isSelected());
        assertFalse(main.findViewById(R.id.hand_pick_btn).isSelected());
        assertTrue("switching tabs refreshes nothing", refreshedTabs.isEmpty());

        // A second click on the tab already shown keeps the pager at 1 and sends exactly one
        // refresh, carrying that tab's index.
        main.findViewById(R.id.classify_btn).performClick();
        idle();
        assertEquals(1, refreshedTabs.size());
        assertEquals(Integer.valueOf(1), refreshedTabs.get(0));
        assertEquals("the pager stays on the tab", 1, pager.getCurrentItem());
    }

    @Test
    public void tagIndexOpensItsTab() {
        // The receiver is registered before the activity is built, so a refresh sent during setup
        // is caught.
        listenForTabRefresh();
        // Index 3 asks for the fourth tab, the forum, which must open selected and be told to
        // refresh.
        ActivityController<MainActivity2_0> controller = Robolectric.buildActivity(MainActivity2_0.class,
                MainActivity2_0.newIntent(context(), 3)).setup();
        idle();
        MainActivity2_0 main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.bbs_btn).isSelected());
        assertFalse(main.findViewById(R.id.hand_pick_btn).isSelected());
        assertTrue(refreshedTabs.contains(3));

        // an open main screen gets the tab through a new intent (the push's "main" action)
        refreshedTabs.clear();
        // controller.newIntent hands the intent to the running activity instead of building a new
        // one, so the same pager must move to tab 1.
        controller.newIntent(MainActivity2_0.newIntent(context(), 1));
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.classify_btn).isSelected());
        assertTrue(refreshedTabs.contains(1));

        // an index out of range changes nothing
        controller.newIntent(MainActivity2_0.newIntent(context(), 4));
        idle();
        // With four tabs the valid indices are 0 to 3, so index 4 must leave the pager on tab 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theHeaderCountComesFromTheServer() throws Exception {
        // The expected total is read from the server itself. It must differ from the value
        // TotalCount reports with nothing stored, or the test could pass without any fetch.
        int serverTotal = new JSONObject(fetchFromServer("http://mobile.appserver.example/package_count")).getInt("total");
        assertFalse(serverTotal == 113003);

        MainActivity2_0 main = startMain(new Intent(context(), MainActivity2_0.class));
        final TextView count = (TextView) main.findViewById(R.id.main_total_count);
        assertNotNull(count);
        // The header wraps the number in fixed text, e.g. a total of 120000 shows as 已收录 120000
        // 个表情.
        final String expected = "已收录 " + serverTotal + " 个表情";

        // Waits first for the background fetch to store the total, so the later text check
        // concerns only what is displayed.
        waitFor("the server's count to be stored", () -> TotalCount.getTotalCount(context()) == serverTotal);
        // the count runs up to the server's number over 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the count to show the server's number", () -> {
            // Each poll draws the view into a throwaway 100 by 100 bitmap before reading its text,
            // so any text update made while drawing has run.
            count.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            return expected.equals(count.getText().toString());
        });
    }

    @Test
    public void theStoredCountShowsAtOnceOnTheNextStartEvenWithoutTheServer() {
        // The fresh preference store must report the default; the first start's fetch has to
        // replace it before the second start tells anything.
        assertEquals("nothing stored yet", 113003, TotalCount.getTotalCount(context()));
        startMain(new Intent(context(), MainActivity2_0.class));
        waitFor("the server's count to be stored", () -> TotalCount.getTotalCount(context()) != 113003);
        int stored = TotalCount.getTotalCount(context());

        // the server does not answer now: nothing listens on the proxy port
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on local port 1, so requests through the proxy fail. The old port is
        // restored in finally, so the rule's teardown sees the real proxy again.
        System.setProperty("http.proxyPort", "1");
        try {
            MainActivity2_0 second = startMain(new Intent(context(), MainActivity2_0.class));
            // The stored count must show right after setup, before any request could have
            // answered.
            assertEquals("已收录 " + stored + " 个表情", text(second, R.id.main_total_count));
            // A second of real time lets the failing request finish and post its result, which
            // must leave the text unchanged.
            settle(1000);
            assertEquals("a failed request leaves it", "已收录 " + stored + " 个表情", text(second, R.id.main_total_count));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void theSkinComesFromTheServerAndIsKeptForTheNextStart() throws Exception {
        // The skin name the server hands out, read directly so the saved preference can be
        // compared with it.
        final String serverSkin = new JSONObject(fetchFromServer("http://mobile.appserver.example/skin")).getString("url");
        final SharedPreferences saved = context().getSharedPreferences("skinFileName", Context.MODE_PRIVATE);
        // The skinFileName store starts empty, so any value later can only come from this run's
        // download.
        assertNull(saved.getString("skin", null));

        MainActivity2_0 first = startMain(new Intent(context(), MainActivity2_0.class));
        waitFor("the server's skin to be saved", () -> serverSkin.equals(saved.getString("skin", null)));
        // The skin is saved in the emotion cache under the server's name. A non-empty file and no
        // .tmp file beside it show that no partial download was left.
        File skinFile = new File(CacheDirectory.getEmotionDir(context()), serverSkin);
        assertTrue(skinFile.length() > 0);
        assertFalse(new File(skinFile.getPath() + ".tmp").exists());
        // Finishing the first screen makes the next instance load the skin from the saved
        // preference and file, not from the running one.
        first.finish();

        MainActivity2_0 next = startMain(new Intent(context(), MainActivity2_0.class));
        ImageView skinView = (ImageView) next.findViewById(R.id.skin_view);
        assertNotNull(skinView.getDrawable());
        // getCreatedFromResId gives the resource a drawable was loaded from; it must not be the
        // bundled bg_default.
        assertFalse("the saved skin, not the default", shadowOf(skinView.getDrawable()).getCreatedFromResId() == R.drawable.bg_default);
    }

    @Test
    public void aVerticalDragSnapsTheHeaderShutAndTheRingOpensIt() {
        MainActivity2_0 main = startMain(new Intent(context(), MainActivity2_0.class));
        View content = main.findViewById(R.id.main_scroll_container);
        // The content's top moves between these two dimensions: expandedTop when the header is
        // open, collapsedTop when it is shut.
        int expandedTop = main.getResources().getDimensionPixelOffset(R.dimen.clut_property_max_y);
        int collapsedTop = main.getResources().getDimensionPixelOffset(R.dimen.clut_property_min_y);
        assertEquals(expandedTop, content.getTop());

        // released past the middle: it snaps to the collapsed top
        drag(main, 400, 400 - (expandedTop - collapsedTop) * 6 / 10);
        // settle gives the snap animation real time to finish while idling the looper.
        settle(300);
        assertEquals(collapsedTop, content.getTop());
        assertEquals(View.VISIBLE, main.findViewById(R.id.collapsed_id).getVisibility());

        // Tapping the ring reopens the header and hides the collapsed bar.
        main.findViewById(R.id.clip_up_view).performClick();
        settle(300);
        assertEquals(expandedTop, content.getTop());
        assertEquals(View.GONE, main.findViewById(R.id.collapsed_id).getVisibility());

        // released before the middle: it snaps back open
        drag(main, 400, 400 - (expandedTop - collapsedTop) * 3 / 10);
        settle(300);
        assertEquals(expandedTop, content.getTop());
    }

    @Test
    public void theUnreadDotsFollowTheMessageBroadcasts() {
        MainActivity2_0 main = startMain(new Intent(context(), MainActivity2_0.class));
        View forumDot = main.findViewById(R.id.bbs_unread_dot);
        View followDot = main.findViewById(R.id.message_notification_id);

        // A positive msg_count shows the forum dot and 0 hides it, each after idling delivers the
        // broadcast.
        context().sendBroadcast(new Intent("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS").putExtra("msg_count", 2));
        idle();
        assertEquals(View.VISIBLE, forumDot.getVisibility());
        context().sendBroadcast(new Intent("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS").putExtra("msg_count", 0));
        idle();
        assertEquals(View.GONE, forumDot.getVisibility());

        // The follow dot listens on its own action: is_read true makes it visible and false hides
        // it.
        context().sendBroadcast(new Intent("com.selvarix.qq.emotion.HAS_CONCERN_MSG").putExtra("is_read", true));
        idle();
        assertEquals(View.VISIBLE, followDot.getVisibility());
        context().sendBroadcast(new Intent("com.selvarix.qq.emotion.HAS_CONCERN_MSG").putExtra("is_read", false));
        idle();
        assertEquals(View.GONE, followDot.getVisibility());
    }

    @Test
    public void theUnreadPollRunsWhileTheScreenLives() {
        ActivityController<MainActivity2_0> controller = Robolectric.buildActivity(MainActivity2_0.class,
                new Intent(context(), MainActivity2_0.class)).setup();
        idle();
        // startedServices empties Robolectric's queue of started services, so it can be read only
        // once per test.
        assertTrue(startedServices().contains(MessageCountService.class.getName()));

        // Running the full teardown must stop the poll service it started.
        controller.pause().stop().destroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(MessageCountService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void theStarShortcutOpensTheStarScreen() {
        MainActivity2_0 main = startMain(new Intent(context(), MainActivity2_0.class));
        main.findViewById(R.id.star_btn).performClick();
        // The click must have started StarActivity, read from the shadow's queue of started
        // activities.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StarActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity2_0 main = startMain(new Intent(context(), MainActivity2_0.class));
        // A first back press only arms the exit and must not finish the screen.
        pressBack(main);
        assertFalse(main.isFinishing());

        // the app reads the wall clock here
        sleep(2100);
        // After 2.1 s of real sleep the next press falls outside the two-second window, so it only
        // arms the exit again.
        pressBack(main);
        assertFalse("too late: counts as a first press", main.isFinishing());

        // Pressed right after the previous one, this press is inside the window and finishes the
        // activity.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static Context context() {
        // The Robolectric application, used for intents, receivers and preferences in every test.
        return RuntimeEnvironment.getApplication();
    }

    private static MainActivity2_0 startMain(Intent intent) {
        // Builds and resumes the activity, then idles so work posted during setup has run before
        // the test looks.
        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class, intent).setup().get();
        idle();
        return main;
    }

    private void listenForTabRefresh() {
        // Registered on the application context, so it hears broadcasts from any activity the test
        // builds.
        context().registerReceiver(refreshReceiver, new IntentFilter(REFRESH_TAB));
    }

    /** A finger going straight up (or down) from y0 to y1 in ten steps. */
    private static void drag(MainActivity2_0 main, float y0, float y1) {
        // Every event shares one downTime; the moves are 10 ms apart and the up comes 110 ms after
        // the down.
        long down = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i puts the finger i tenths of the way, e.g. on a drag from 400 to 220 the fifth
            // move is at 310.
            main.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 200, y0 + (y1 - y0) * i / 10, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 200, y1, 0));
    }

    private static void pressBack(MainActivity2_0 main) {
        // Calls onKeyDown directly rather than dispatching the key, so only the activity's own
        // back handling runs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        Intent intent;
        // Loops until the shadow's queue is empty and skips intents that name no component.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                names.add(intent.getComponent().getClassName());
            }
        }
        return names;
    }

    private static String text(MainActivity2_0 main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Asks the replacement server directly, through the proxy the app uses. */
    private static String fetchFromServer(String url) throws Exception {
        // Connects through the proxy port held in http.proxyPort, so the test gets the same
        // responses as the app.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1",
                Integer.parseInt(System.getProperty("http.proxyPort"))));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work run for a while (real time), delivering what it posts to the main thread. */
    private static void settle(long millis) {
        // Alternates 20 ms sleeps with idling, e.g. 300 ms gives 15 rounds, and a final idle picks
        // up what the last sleep let through.
        for (long waited = 0; waited < millis; waited += 20) {
            idle();
            sleep(20);
        }
        idle();
    }

    /**
     * Runs the main looper until the condition holds while background threads go on; fails after
     * about 20 s of real time (the app's clock is Robolectric's and does not move by itself).
     */
    private static void waitFor(String what, Callable<Boolean> condition) {
        try {
            // The condition is checked before any sleep. After 1001 false checks, each followed by
            // 20 ms of sleep and an idle, the next false check fails the test.
            for (int tries = 0; !condition.call(); tries++) {
                if (tries > 1000) {
                    fail("timed out waiting for " + what);
                }
                sleep(20);
                idle();
            }
        } catch (RuntimeException e) {
            // fail throws AssertionError, which this catch does not touch; runtime exceptions pass
            // unchanged and checked ones from call are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt is turned into an unchecked exception, so the helpers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}
