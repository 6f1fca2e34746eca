/*
 * Exercises ChosenFragment, the main screen's tab 0, against the server that ServerRule proxies
 * to, through the TabTests helpers. Each test builds the fragment with newInstance(false, 0),
 * hosts it in TabTests.Host, and then waits on the main looper for rows, for the refresh to end or
 * for saved preferences, because loading runs on other threads. Assertions read what the list
 * adapter draws and the intents the host starts: banner pages and package rows open
 * PackageEmotionActivity with idArray and index, and topic titles open ClsDetailActivity. Some
 * tests start their own StubServer on an edited copy of stubs/server/seed.json and point the proxy
 * back at the rule's server in finally. Others set the proxy port to 1 to force network failures.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.context;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.idle;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.nextStartedActivity;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.position;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.row;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rowTexts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rows;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.texts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.handpick.HandPickInfoService;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The chosen tab (main screen tab 0) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChosenFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    private TabTests.Host host;
    private ChosenFragment fragment;

    @Before
    public void setUp() {
        // The fragment's data goes through MainDatabaseHelper.database, and with the plain
        // Application of @Config nothing else opens it.
        TabTests.openDatabase();
        // Animations an earlier test left running keep NineOldAndroids from scheduling frames
        // once Robolectric has emptied the main looper between tests: start from none.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    @After
    public void tearDown() {
        TabTests.closeDatabase();
    }

    private ListView list() {
        // listView is a pull-to-refresh wrapper; rows and clicks go to the ListView inside it.
        return fragment.listView.getRefreshableView();
    }

    private void showTab() {
        // Hosting resumes the fragment, and that first resume starts the refresh the tests wait
        // for.
        fragment = ChosenFragment.newInstance(false, 0);
        host = TabTests.host(fragment);
    }

    private void waitForRows(final String text) {
        waitFor("a row showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll redraws every row through the adapter, so rows added by a load that is
                // still arriving are seen.
                return rowTexts(list()).contains(text);
            }
        });
    }

    /**
     * Shows the tab and waits for its first refresh (the one of its first resume).
     */
    private void showLoadedTab() {
        showTab();
        waitForRows("部长又来了");
        // Rows can show before the refresh indicator clears, so later steps wait for a finished
        // refresh before they start.
        waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !fragment.listView.isRefreshing();
            }
        });
    }

    private void waitForRecommendCache() {
        waitFor("the day's recommend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The day's recommend is stored in rec_data under the key rec; the key being
                // present marks that the fetch has finished.
                return context().getSharedPreferences("rec_data", Context.MODE_PRIVATE).contains("rec");
            }
        });
    }

    private static void assertOpensViewerAt(Intent intent, int aid) {
        assertEquals(PackageEmotionActivity.class.getName(), intent.getComponent().getClassName());
        int[] ids = intent.getIntArrayExtra("idArray");
        // index points into idArray, so the id at that position must be the package tapped; a
        // missing index of -1 fails with an array index error.
        assertEquals(aid, ids[intent.getIntExtra("index", -1)]);
    }

    private static List<Integer> asList(int[] ids) {
        List<Integer> out = new ArrayList<Integer>();
        for (int id : ids) {
            out.add(id);
        }
        return out;
    }

    @Test
    public void firstResumeLoadsTheBannerPackagesAndTopics() {
        showTab();
        // Refreshing right after hosting shows that the first resume started a load.
        assertTrue(fragment.listView.isRefreshing());

        waitForRows("部长又来了");

        // three banner pages, then the chosen title, then a topic in every fourth row
        assertEquals(3, fragment.itemAdapterHelper.viewPager.getAdapter().getCount());
        List<String> shown = rowTexts(list());
        // Row 0 is the chosen title and row 1 the first topic; the message shows every text when
        // an assertion fails.
        assertEquals(shown.toString(), "精选", shown.get(0));
        assertEquals(shown.toString(), "周末卖萌指南", shown.get(1));
        assertTrue(shown.toString(), shown.contains("打工人必备"));
        // 106 closes the list as a row of its own, after the second topic (which shows it as a cover too)
        assertTrue(shown.toString(), shown.lastIndexOf("暴走表情") > shown.indexOf("亲亲抱抱举高高"));
        assertTrue(shown.toString(), shown.indexOf("打工人必备") < shown.indexOf("早安晚安"));
        // 103 is saved once (it is no banner): its subtitle shows from that first save
        assertTrue(shown.toString(), shown.contains("今晚又加班"));
        // The footer's loading text shows that more packages remain to fetch.
        assertTrue(shown.toString(), shown.contains("正在加载更多表情"));
    }

    @Test
    public void bannerTapOpensTheViewerAtThatPackage() {
        showLoadedTab();

        // Banner page 1; its tag carries the PackageItem whose aid the viewer must open at.
        View page = (View) fragment.itemAdapterHelper.pageViews.get(1);
        int aid = ((PackageItem) page.getTag()).packageInfo.aid;
        page.performClick();

        Intent intent = nextStartedActivity(host);
        assertOpensViewerAt(intent, aid);
        // The viewer gets every chosen package id, not only those in the banner.
        assertTrue(asList(intent.getIntArrayExtra("idArray")).containsAll(java.util.Arrays.asList(101, 102, 103, 104, 105, 106)));

        // a drag on the banner keeps the host's pager from taking it over
        long t = android.os.SystemClock.uptimeMillis();
        // A move of 50 px across the banner makes it call the host's disallowParentIntercept
        // exactly once.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 50, 10, 0));
        assertEquals(1, host.disallowCalls);
    }

    @Test
    public void packageRowOpensTheViewerAtThatPackage() {
        showLoadedTab();

        // The row is found by its text, then clicked the way the list reports a tap.
        TabTests.clickRow(list(), position(list(), "部长又来了"));

        assertOpensViewerAt(nextStartedActivity(host), 102);
    }

    @Test
    public void topicTitleOpensTheClassDetailAndACoverOpensTheViewerAtIt() throws Exception {
        showLoadedTab();
        View topic = row(list(), "周末卖萌指南");

        // rowOverlay is the topic's title area; the detail screen gets the topic's name and id
        // 401.
        topic.findViewById(R.id.rowOverlay).performClick();
        Intent detail = nextStartedActivity(host);
        assertEquals(ClsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("周末卖萌指南", detail.getStringExtra("clsName"));
        assertEquals(401, detail.getIntExtra("clsId", -1));

        // covers 101, 105, 107 of the data 101, 105, 107, 102
        topic.findViewById(R.id.middleCover).performClick();
        Intent viewer = nextStartedActivity(host);
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        // The middle cover shows 105, which sits at index 1 of the four packages passed as
        // jsonStr.
        assertEquals(1, viewer.getIntExtra("index", -1));
        JSONArray data = new JSONArray(viewer.getStringExtra("jsonStr"));
        assertEquals(4, data.length());
        assertEquals(105, data.getJSONObject(1).getInt("aid"));

        topic.findViewById(R.id.rightName).performClick();
        // The right cover is 107, at index 2 of the same data.
        assertEquals(2, nextStartedActivity(host).getIntExtra("index", -1));
    }

    @Test
    public void aCoverOutsideTheTopicPackagesOpensTheViewerAtTheFirstPackage() throws Exception {
        // the first topic's first cover (108) is not among its packages 101, 105, 107, 102
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8));
        data.getJSONArray("topics").getJSONObject(0).put("cover", new JSONArray("[108, 105, 107]"));
        File seed = File.createTempFile("chosen-seed", ".json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // A second server runs on the edited seed; useAsProxy sends the app's requests to it
        // instead of the rule's server.
        StubServer own = StubServer.start(seed.toPath()).useAsProxy();
        try {
            showLoadedTab();
            row(list(), "周末卖萌指南").findViewById(R.id.leftCover).performClick();

            Intent viewer = nextStartedActivity(host);
            // 108 is not in the topic's data, so the viewer opens at index 0 over the same four
            // packages.
            assertEquals(0, viewer.getIntExtra("index", -1));
            assertEquals(4, new JSONArray(viewer.getStringExtra("jsonStr")).length());
        } finally {
            own.stop();
            // The proxy points back at the rule's server so that later tests reach it again.
            server.server().useAsProxy();
            seed.delete();
        }
    }

    @Test
    public void aRefreshWithFewerBannerPackagesShowsOnlyTheNewPages() throws Exception {
        showLoadedTab();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8));
        // Only 102 stays in the banner for the pull that follows.
        data.getJSONObject("chosen").put("banner", new JSONArray("[102]"));
        File seed = File.createTempFile("chosen-seed", ".json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StubServer own = StubServer.start(seed.toPath()).useAsProxy();
        try {
            pullDownAndWait();

            // the pager holds the one new page, none of the three before
            android.support.v4.view.ViewPager pager = fragment.itemAdapterHelper.viewPager;
            assertEquals(1, pager.getAdapter().getCount());
            // A child count of 1 as well shows that the three old page views were removed, not
            // just dropped from the adapter count.
            assertEquals(1, pager.getChildCount());
            assertSame(fragment.itemAdapterHelper.pageViews.get(0), pager.getChildAt(0));
        } finally {
            own.stop();
            server.server().useAsProxy();
            seed.delete();
        }
    }

    @Test
    public void pullShowsTheRecommendedRowsAndTheNewPackagesTip() {
        showLoadedTab();
        // The first refresh stores the recommend without showing it; the pull below is what brings
        // the recommended rows in.
        waitForRecommendCache();
        assertFalse(rowTexts(list()).contains("主编推荐"));

        TabTests.pullDown(fragment.listView);
        assertTrue(fragment.listView.isRefreshing());

        waitForRows("主编推荐");
        assertFalse(fragment.listView.isRefreshing());
        assertEquals(View.VISIBLE, fragment.tipView.getVisibility());
        // 3 counts the recommended packages 106, 107 and 108.
        assertEquals("为你推荐了 3 个新表情包", fragment.tipView.getText().toString());
        // title, the three recommended packages (106, 107, 108 in any order), banner, chosen title
        List<View> rows = rows(list());
        assertEquals("主编推荐", texts(rows.get(0)).get(0));
        assertEquals("精选", texts(rows.get(5)).get(0));
        List<Integer> recommended = new ArrayList<Integer>();
        for (int i = 1; i <= 3; i++) {
            // Positions 1 to 3 follow the title row; their order is not fixed, so they are
            // compared as a set.
            recommended.add(((PackageItem) fragment.adapter.getItem(i)).packageInfo.aid);
        }
        assertTrue(recommended.toString(), recommended.containsAll(java.util.Arrays.asList(106, 107, 108)));

        // a recommended row opens the viewer at its package
        TabTests.clickRow(list(), 2);
        assertOpensViewerAt(nextStartedActivity(host), recommended.get(1));

        // the tip goes away after a while
        waitFor("the tip to hide", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main clock on by 500 ms, so the hide delay passes without
                // real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return fragment.tipView.getVisibility() == View.INVISIBLE;
            }
        });
    }

    @Test
    public void resumeRefreshesOnlyWhenTheLastPullIsTwoHoursOld() {
        showLoadedTab();
        SharedPreferences prefs = context().getSharedPreferences("lastPullSP", Context.MODE_PRIVATE);
        long lastPull = prefs.getLong("lastPullUpdateTime", 0);
        // The first refresh stored the time it pulled.
        assertTrue(lastPull > 0);

        // the tab made again right after: the rows of the last pull, no refresh
        ChosenFragment again = ChosenFragment.newInstance(false, 0);
        TabTests.host(again);
        // The last pull is under two hours old, so the new tab shows the stored rows and starts no
        // refresh.
        assertFalse(again.listView.isRefreshing());
        assertTrue(rowTexts(again.listView.getRefreshableView()).contains("部长又来了"));

        // 3 * 60 * 60 * 1000 = 10,800,000 ms puts the last pull three hours back, past the
        // two-hour mark, so the next tab refreshes on resume.
        prefs.edit().putLong("lastPullUpdateTime", lastPull - 3 * 60 * 60 * 1000).commit();
        ChosenFragment later = ChosenFragment.newInstance(false, 0);
        TabTests.host(later);
        assertTrue(later.listView.isRefreshing());
    }

    @Test
    public void tabReTapRefreshesOnlyTheChosenTab() {
        showLoadedTab();
        waitForRecommendCache();

        // a refresh after the first one brings the recommended rows in
        TabTests.sendTabRefresh(1);
        // Tab index 1 belongs to another tab, so 1.5 s of settling must bring neither a refresh
        // nor the recommended rows.
        TabTests.settle(1500);
        assertFalse(fragment.listView.isRefreshing());
        assertFalse(rowTexts(list()).contains("主编推荐"));

        // Index 0 is this tab, so its refresh brings the recommended rows in.
        TabTests.sendTabRefresh(0);
        waitForRows("主编推荐");
        assertFalse(fragment.listView.isRefreshing());
    }

    @Test
    public void failedRefreshShowsTheNetworkToast() {
        showLoadedTab();
        // The port is saved so that finally can restore it for the steps and tests that follow.
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so the app's proxied requests fail.
        System.setProperty("http.proxyPort", "1");
        try {
            pullDownAndWait();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // the rows already shown stay
        assertTrue(rowTexts(list()).contains("部长又来了"));
    }

    @Test
    public void latestAnswerShowsTheLatestToast() {
        showLoadedTab();
        // Puts the list into the refreshing state, so the test can see the broadcast end it.
        fragment.listView.setRefreshing();

        // The fragment hears CHOSEN_LATEST, stops the refresh and shows its toast.
        context().sendBroadcast(new Intent("selvarix.home_data_update.CHOSEN_LATEST"));
        idle();

        assertFalse(fragment.listView.isRefreshing());
        assertEquals("已经是最新的精选了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRecommendFetchIsReportedAfterTheListIsSaved() throws Exception {
        // home is what AccountServiceProvider.get returns for the chosen home address; refreshHome
        // below loads from it.
        final String home = AccountServiceProvider.getInstance().get(context(), "http://app.example/chosen/home");
        final List<String> sent = new ArrayList<String>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("selvarix.home_data_update.CHOSEN_SUCC");
        filter.addAction("selvarix.home_data_update.CHOSEN_FAILED");
        filter.addAction("selvarix.home_data_update.CHOSEN_LATEST");
        // Records every chosen result broadcast in the order it arrives.
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);

        // the recommend request (after the list is saved) finds no server: its failure goes on
        // to the caller, which broadcasts CHOSEN_FAILED (HandPickDispatcher)
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        Exception escaped = null;
        try {
            // refreshHome runs on the test thread here, so any exception reaches the catch
            // directly.
            new HandPickInfoService().refreshHome(context(), home);
        } catch (Exception e) {
            escaped = e;
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        idle();

        // The test expects a JSONException to leave refreshHome, with only CHOSEN_SUCC sent: the
        // list was saved, and the failure is left to the caller.
        assertTrue(String.valueOf(escaped), escaped instanceof org.json.JSONException);
        assertEquals("[selvarix.home_data_update.CHOSEN_SUCC]", sent.toString());
        // No recommend was cached, while handpickdata holds the six saved packages.
        assertNull(context().getSharedPreferences("rec_data", Context.MODE_PRIVATE).getString("rec", null));
        assertEquals(6, new JSONArray(context().getSharedPreferences("handpickdata", Context.MODE_PRIVATE)
                .getString("listjsonarray", "[]")).length());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPackagesUntilNoneAreLeft() {
        showLoadedTab();
        assertFalse(rowTexts(list()).contains("勇敢说出来"));

        // Selecting the last position, the loading footer, makes the fragment fetch the next page.
        list().setSelection(list().getCount() - 1);
        waitForRows("勇敢说出来");
        assertTrue(rowTexts(list()).contains("叽叽叽"));
        // aids is the id array the viewer receives, and it now includes 108 from the new page.
        assertTrue(asList(fragment.aids).contains(108));

        // the new rows open the viewer on every package shown, the new ones too
        TabTests.clickRow(list(), position(list(), "勇敢说出来"));
        assertOpensViewerAt(nextStartedActivity(host), 108);

        list().setSelection(list().getCount() - 1);
        // A second scroll to the end finds no packages left, and the footer says so.
        waitForRows("已经没有更多表情");
    }

    private void pullDownAndWait() {
        // The wait ends once the indicator clears, whether the refresh worked or failed.
        TabTests.pullDown(fragment.listView);
        waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !fragment.listView.isRefreshing();
            }
        });
    }
}
