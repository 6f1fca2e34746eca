/*
 * Opens RankActivity against the server rule and checks the pull-to-refresh list in its
 * RankFragment. The tests cover the first load, row order, what a row click starts, when the
 * cached rank is reused, and bad cached or refused data. TabTests opens and closes the database
 * around each test and supplies the row, text, click and wait helpers. open() builds and idles the
 * activity and then finds the fragment in R.id.container. openLoaded() also waits for a known row
 * and the end of the refresh, which later tests need before acting. Runs with a plain Application.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.context;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.idle;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.nextStartedActivity;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.position;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rowTexts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.texts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.rank.activity.RankActivity;
import com.selvarix.qqemotion.frontend2014.chosen.TabTests;
import com.selvarix.qqemotion.handpick.HandPickInfoService;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rank screen (opened from the classify tab) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankActivityTest {

    /**
     * The seed's packages by watch count.
     */
    private static final int[] RANK = {102, 106, 101, 105, 108, 103, 104, 107};

    @Rule
    public ServerRule server = new ServerRule();

    private RankActivity activity;
    private RankFragment fragment;

    @Before
    public void setUp() {
        TabTests.openDatabase();
    }

    @After
    public void tearDown() {
        TabTests.closeDatabase();
    }

    private ListView list() {
        // The pull-to-refresh widget wraps the ListView, so rows are read from the inner view.
        return fragment.listView.getRefreshableView();
    }

    private void open() {
        activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        idle();
        // Looked up after idle() so the fragment added during setup is in place.
        fragment = (RankFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitForRefreshEnd() {
        waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !fragment.listView.isRefreshing();
            }
        });
    }

    private void openLoaded() {
        open();
        waitFor("the rank", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("熊本熊");
            }
        });
        waitForRefreshEnd();
    }

    @Test
    public void firstOpenLoadsTheRankFromTheServer() {
        open();
        assertEquals("排行榜", ((android.widget.TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        // With no stored pull time, the first open starts a refresh at once.
        assertTrue(fragment.listView.isRefreshing());

        waitFor("the rank", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("熊本熊");
            }
        });
        waitForRefreshEnd();
        assertEquals("排行榜已更新", ShadowToast.getTextOfLatestToast());

        // a date row, then the packages by watch count
        List<String> shown = rowTexts(list());
        // The first row is a date header of digits joined by " - ", and the ranked rows after it
        // are labelled "No." plus their rank.
        assertTrue(shown.get(0), shown.get(0).matches("\\d{4} - \\d\\d - \\d\\d"));
        assertEquals("No.1", texts(TabTests.row(list(), "熊本熊")).get(0));
        assertEquals("No.2", texts(TabTests.row(list(), "暴走表情")).get(0));
        assertEquals("No.8", texts(TabTests.row(list(), "小黄鸡")).get(0));
        assertTrue(shown.indexOf("萌猫日常") < shown.indexOf("么么哒小兔"));

        // The action bar's home button finishes the activity.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowOpensTheViewerWithEveryRankedPackage() {
        openLoaded();

        TabTests.clickRow(list(), position(list(), "熊本熊"));
        Intent first = nextStartedActivity(activity);
        assertEquals(PackageEmotionActivity.class.getName(), first.getComponent().getClassName());
        // Each row click passes the whole ranked id array and the row's zero-based position: the
        // first row gives index 0 and the seventh gives 6.
        assertArrayEquals(RANK, first.getIntArrayExtra("idArray"));
        assertEquals(0, first.getIntExtra("index", -1));

        TabTests.clickRow(list(), position(list(), "早安晚安"));
        Intent seventh = nextStartedActivity(activity);
        assertArrayEquals(RANK, seventh.getIntArrayExtra("idArray"));
        assertEquals(6, seventh.getIntExtra("index", -1));
    }

    @Test
    public void theCachedRankShowsWithoutRefreshingForADay() {
        openLoaded();
        activity.finish();
        SharedPreferences prefs = context().getSharedPreferences("lastPullRankSP", Context.MODE_PRIVATE);
        // The load stores its pull time; the default 0 would mean none was stored.
        long lastPull = prefs.getLong("lastPullRankUpdateTime", 0);
        assertTrue(lastPull > 0);

        open();
        // Within a day of that time, a new open shows the cached rows without refreshing.
        assertFalse(fragment.listView.isRefreshing());
        assertTrue(rowTexts(list()).contains("熊本熊"));
        activity.finish();

        // Moving the stored time back 25 hours (90,000,000 ms), past a one-day window, makes the
        // next open refresh again.
        prefs.edit().putLong("lastPullRankUpdateTime", lastPull - 25 * 60 * 60 * 1000L).commit();
        open();
        assertTrue(fragment.listView.isRefreshing());
        waitForRefreshEnd();
    }

    @Test
    public void aDamagedCachedRankStillOpensAndLoadsFromTheServer() {
        // Caches "{", which is not a readable array, as the rank; the screen must still open and
        // load from the server.
        context().getSharedPreferences("handpickdata", Context.MODE_PRIVATE).edit().putString("rankjsonarray", "{").commit();
        openLoaded();
    }

    @Test
    public void pullRefreshesTheRank() {
        openLoaded();
        // Clears earlier toasts so the later check sees only the pull's toast.
        ShadowToast.reset();

        TabTests.pullDown(fragment.listView);
        assertTrue(fragment.listView.isRefreshing());

        waitForRefreshEnd();
        assertEquals("排行榜已更新", ShadowToast.getTextOfLatestToast());
        assertTrue(rowTexts(list()).contains("熊本熊"));
    }

    @Test
    public void aRefusedRankAnswerShowsTheLatestToast() throws Exception {
        openLoaded();
        // Puts the list into the refreshing state by hand and then feeds parseHome an answer with
        // rt false. After idle the refresh has ended with the up-to-date toast.
        fragment.listView.setRefreshing();

        new HandPickInfoService().parseHome(context(), "{\"rt\":false,\"message\":\"login first\"}");
        idle();

        assertFalse(fragment.listView.isRefreshing());
        assertEquals("排行榜已经是最新的了", ShadowToast.getTextOfLatestToast());
        // the rank shown stays
        assertTrue(rowTexts(list()).contains("熊本熊"));
    }
}
