/*
 * Drives ClsDetailActivity for single classes served by ClsServerRule. It checks the header and
 * package rows, saving to the database, the 下载全部 flow through EmotionDownloadService, opening the
 * package viewer, and the empty-class and unknown-class screens. Each test opens the activity
 * through open(), which also captures its ClsDetailFragment, and then polls the list with waitFor
 * because loading is asynchronous. The database is opened before each test and closed after it.
 */
package com.selvarix.qqemotion.cls.activities;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.context;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.nextStartedActivity;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.position;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.row;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rowTexts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.cls.fragments.ClsDetailFragment;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.frontend2014.chosen.TabTests;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A class's packages (opened from the chosen topics, the classify tab's recommended topics and the
 * special groups) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClsDetailActivityTest {

    /**
     * A fresh stub server with the extra classes 305 and 306 and the topic 403 is started for each
     * test and stopped afterwards.
     */
    @Rule
    public ClsServerRule server = new ClsServerRule();

    /**
     * Both fields are set by open() and read by the helpers below, so open() must run before
     * list() or listShown().
     */
    private ClsDetailActivity activity;
    private ClsDetailFragment fragment;

    @Before
    public void setUp() {
        TabTests.openDatabase();
    }

    @After
    public void tearDown() {
        TabTests.closeDatabase();
    }

    private void open(String name, int id) {
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached by the time it is looked up in R.id.container.
        activity = Robolectric.buildActivity(ClsDetailActivity.class, ClsDetailActivity.createIntent(context(), name, id)).setup().get();
        fragment = (ClsDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView list() {
        return fragment.getListView();
    }

    private boolean listShown() {
        // Visibility is read from the list's parent container rather than the list itself; that
        // container stays hidden while the spinner shows.
        return ((View) list().getParent()).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens class 301 and waits until 小黄鸡 is among the rows, so a test may tap its rows or 下载全部
     * right away.
     */
    private void openCartoons() {
        open("卡通", 301);
        waitFor("the class's packages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check matters because rowTexts reads the adapter, which the fragment
                // sets only after loading.
                return list().getAdapter() != null && rowTexts(list()).contains("小黄鸡");
            }
        });
    }

    @Test
    public void loadsTheClassPackagesAndSavesThem() {
        open("卡通", 301);
        // the class's name arrives before its packages: a spinner meanwhile
        assertNotNull(fragment.getListAdapter());
        assertEquals("卡通", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());

        waitFor("the class's packages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("小黄鸡");
            }
        });
        assertTrue(listShown());
        List<String> shown = rowTexts(list());
        // The first four rows must be, in order, the header with the package count, then 卡通, 熊本熊
        // and 动态; the message prints every row on failure.
        assertEquals(shown.toString(), Arrays.asList("卡通 · 共 2 个表情包", "卡通", "熊本熊", "动态"), shown.subList(0, 4));
        assertTrue(shown.toString(), shown.contains("下载全部"));
        // Package 107 must now be in the he_package table, showing the loaded packages were saved
        // and not only displayed.
        assertNotNull(DaoFactory.createHePackageDao().query(107));
    }

    @Test
    public void aClassOfMoreThanTenPackagesShowsThemAll() {
        open("全都要", 306);
        waitFor("the class's packages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("表情112");
            }
        });
        // Class 306 lists 12 packages (101 to 112), and the header must count all 12; the wait for
        // 表情112, the last of them, checks the list reached it.
        assertEquals("全都要 · 共 12 个表情包", rowTexts(list()).get(0));
    }

    /**
     * Taps 下载全部 and runs the download services it starts.
     */
    private void downloadAll() {
        // One service instance is created up front and every started intent is fed to it by hand,
        // since Robolectric records startService calls without running them.
        EmotionDownloadService service = Robolectric.buildService(EmotionDownloadService.class).create().get();
        row(list(), "下载全部").findViewById(R.id.dowload).performClick();
        Intent started;
        // The queue is drained in a loop because handling one intent may start further services;
        // the loop stops when none is left.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
    }

    private static List<Intent> broadcasts(String action) {
        List<Intent> out = new ArrayList<Intent>();
        // Iterates over a copy of the recorded broadcasts, so broadcasts sent while the loop runs
        // do not change the list being read.
        for (Intent i : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (action.equals(i.getAction())) out.add(i);
        }
        return out;
    }

    @Test
    public void downloadAllDownloadsEveryPackageOfTheClass() {
        openCartoons();

        // the class detail stores the packages without their emotions
        downloadAll();

        // Success is judged by the packageName extras of the finish broadcasts; both package names
        // must appear, in any order.
        waitFor("both packages downloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> done = new ArrayList<String>();
                for (Intent i : broadcasts("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH")) {
                    done.add(i.getStringExtra("packageName"));
                }
                return done.containsAll(Arrays.asList("熊本熊", "小黄鸡"));
            }
        });
        // The first emotion of package 107 must exist with a non-empty file in 小黄鸡's cache
        // directory.
        assertTrue(new File(CacheDirectory.getPackageDir("小黄鸡"), "e107_1.gif").length() > 0);
    }

    @Test
    public void downloadAllReportsEachPackageWhoseEmotionsCantBeHad() throws Exception {
        openCartoons();
        // the network goes down: nothing listens on the proxy port
        String port = System.getProperty("http.proxyPort");
        // Only the port changes; the proxy host set by the server rule stays, so every request
        // fails to connect.
        System.setProperty("http.proxyPort", String.valueOf(ServerRule.deadPort()));
        try {
            downloadAll();

            waitFor("both packages reported failed", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    List<Integer> failed = new ArrayList<Integer>();
                    for (Intent i : broadcasts("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED")) {
                        failed.add(i.getIntExtra("packageId", 0));
                    }
                    // Failures are matched by the packageId extra, defaulting to 0 when absent,
                    // and both 102 and 107 must be reported.
                    return failed.containsAll(Arrays.asList(102, 107));
                }
            });
        } finally {
            // Restored in finally so a timed-out wait still leaves the real proxy port for the
            // next test.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aCardOpensTheViewerOnTheClassPackages() {
        openCartoons();

        TabTests.clickRow(list(), position(list(), "小黄鸡"));

        Intent intent = nextStartedActivity(activity);
        assertEquals(PackageEmotionActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets every package id of the class in list order, and index 1 points at 107,
        // the tapped 小黄鸡 card.
        assertArrayEquals(new int[]{102, 107}, intent.getIntArrayExtra("idArray"));
        assertEquals(1, intent.getIntExtra("index", -1));
    }

    @Test
    public void anEmptyClassShowsItsEmptyTextInsteadOfASpinner() {
        open("空分类", 305);

        waitFor("the list to show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on the list container rather than on rows, since an empty class never
                // gets a row to wait for.
                return listShown();
            }
        });
        TextView empty = (TextView) list().getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("这个分类还没有表情包", empty.getText().toString());
        // The adapter exists but holds zero items; the empty view alone carries the message.
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void anUnknownClassShowsTheServerErrorAndCloses() {
        open("无", 999);

        waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishes itself when the server rejects class 999; the toast is
                // read only after that.
                return activity.isFinishing();
            }
        });
        assertEquals("服务器返回错误:专题不存在", ShadowToast.getTextOfLatestToast());
    }
}
