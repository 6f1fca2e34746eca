/*
 * Robolectric tests of SearchResultFragment, from submitting a query to opening what was found.
 * Each test opens SearchActivity with newSearchIntent and redelivers its ACTION_SEARCH through the
 * controller. It then reads the fragment in fl_content as the server's answers arrive. Those
 * answers come from worker threads, so tests poll with waitFor instead of asserting at once. setUp
 * gives each test fresh databases, the dictionary's hot words and the local ranking parsed from
 * the bundled rank data. The error test points the HTTP proxy port at a dead port, and the paging
 * test runs a second StubServer with a larger seed as the proxy.
 */
package com.selvarix.qqemotion.android.search.result;

import static com.selvarix.qqemotion.android.search.SearchTesting.nextStarted;
import static com.selvarix.qqemotion.android.search.SearchTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.search.SearchTesting;
import com.selvarix.qqemotion.android.search.activity.SearchActivity;
import com.selvarix.qqemotion.framework.startup.SearchDictionaryInstaller;
import com.selvarix.qqemotion.handpick.HomeInitData;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The results of a search, from submitting the query in the search screen to opening what was
 * found: the count, the related pages row, the packages page by page, and the message with hot
 * words, the local top 3 and retry when nothing is found or the network fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTesting.ShadowSearchManagerWithMetaData.class)
public class SearchResultFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SearchTesting.openDatabases(app);
        // What the splash's first launch sets up: hot words and the local ranking.
        SearchDictionaryInstaller.installDictionary(app, app.getAssets());
        SearchDictionaryInstaller.reloadDictionary(app, app.getAssets());
        // Parsing the bundled rank data fills the data store. The no-result message's top three
        // (1.熊本熊, 2.暴走表情) come from there, so it shows without the network.
        Services.getDataStore().parseHome(app, HomeInitData.loadRankInitData(app));
    }

    @After
    public void tearDown() {
        SearchTesting.closeDatabases();
    }

    /** Opens the search screen with a word, as the push does, and hands its search over. */
    private SearchResultFragment search(String query) {
        controller = Robolectric.buildActivity(SearchActivity.class, SearchActivity.newSearchIntent(app, query)).setup();
        activity = controller.get();
        Intent search = nextStarted(activity);
        assertEquals(query, search.getStringExtra(SearchManager.QUERY));
        controller.newIntent(search);
        // current runs the looper first so the replace transaction has been committed. The cast
        // throws if the history page is still showing.
        return current();
    }

    private SearchResultFragment current() {
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static ListView list(SearchResultFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.lv_result);
    }

    private static View message(SearchResultFragment fragment) {
        // scrollView1 holds the message area used for both the no-result and the network-error
        // case.
        return fragment.getView().findViewById(R.id.scrollView1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void queryWithResultsShowsCountRelatedPagesAndPackagesThatOpen() throws Exception {
        final SearchResultFragment fragment = search("卡通");
        // The list becomes VISIBLE only once results are bound, so its visibility is the signal
        // that the answer arrived.
        waitFor("results", () -> list(fragment).getVisibility() == View.VISIBLE);
        ListView list = list(fragment);
        SearchTesting.layout(list);

        // Related pages row, count, the two packages tagged 卡通, footer.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("\"卡通\" 共搜到2组相关表情包", text(list.getChildAt(1), R.id.tv_result_count));
        assertEquals("熊本熊", text(list.getChildAt(2), R.id.tv_title));
        assertEquals("小黄鸡", text(list.getChildAt(3), R.id.tv_title));
        assertEquals("没有更多表情了!", text(list.getChildAt(4), R.id.tv_loading_result));

        // In the related-pages row, the second slot shows the page 卡通星球 and the third slot is
        // INVISIBLE.
        RelativeLayout page = (RelativeLayout) list.getChildAt(0).findViewById(R.id.container_emotion_2);
        assertEquals("卡通星球", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.container_emotion_3).getVisibility());

        // Position 3 is 小黄鸡. The viewer receives the ids of every listed package, [102, 107]. Its
        // index is 1 because the two rows above the packages are skipped: 3 - 2 = 1.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent viewer = nextStarted(activity);
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new int[]{102, 107}, viewer.getIntArrayExtra("idArray"));
        assertEquals(1, viewer.getIntExtra("index", -1));

        // The related page opens ConcernDetailActivity with that page's id.
        page.performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ConcernDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("pageId", -1));
    }

    @Test
    public void queryWithNoResultsShowsMessageHotWordsAndTheLocalTopThree() throws Exception {
        final SearchResultFragment fragment = search("没有这种表情");
        waitFor("message", () -> message(fragment).getVisibility() == View.VISIBLE);
        View message = message(fragment);

        // With nothing found, the list is GONE and the message shows instead. Besides the text,
        // the message holds one page of hot words and the local top three.
        assertEquals(View.GONE, list(fragment).getVisibility());
        assertEquals(app.getString(R.string.no_search_result), text(message, R.id.tv_message));
        assertEquals(1, ((ViewPager) message.findViewById(R.id.vp_promotion)).getAdapter().getCount());
        assertEquals("1.熊本熊", text(message, R.id.tv_thumb1));
        assertEquals("2.暴走表情", text(message, R.id.tv_thumb2));

        // Opening a package from the top three starts the viewer at index 1 and also finishes the
        // search activity.
        message.findViewById(R.id.iv_thumb2).performClick();
        Intent viewer = nextStarted(activity);
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(102, viewer.getIntArrayExtra("idArray")[0]);
        assertEquals(1, viewer.getIntExtra("index", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkErrorShowsMessageAndRetrySearchesAgain() throws Exception {
        // The old port is saved and restored in finally, so the retry and later tests reach the
        // server again. Only the first search goes through the dead port.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(ServerRule.deadPort()));
        SearchResultFragment failed;
        try {
            final SearchResultFragment fragment = search("卡通");
            waitFor("error", () -> message(fragment).getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.net_error), text(message(fragment), R.id.tv_message));
            failed = fragment;
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // Retry replaces the failed fragment with a new instance instead of reusing it. The new
        // instance loads the same five rows as a normal search.
        message(failed).findViewById(R.id.tv_retry).performClick();

        final SearchResultFragment again = current();
        assertTrue(again != failed);
        waitFor("results", () -> list(again).getVisibility() == View.VISIBLE);
        assertEquals(5, list(again).getAdapter().getCount());
    }

    @Test
    public void morePagesLoadWhenTheFooterShows() throws Exception {
        // Twelve packages found: ten on the first page, two on the next.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8));
        JSONArray packages = seed.getJSONArray("packages");
        JSONObject model = packages.getJSONObject(0);
        for (int i = 1; i <= 12; i++) {
            JSONObject p = new JSONObject(model.toString());
            p.put("aid", 900 + i).put("n", "翻页包" + i).put("tags", new JSONArray().put("翻页"));
            packages.put(p);
        }
        File file = File.createTempFile("seed", ".json");
        FileOutputStream out = new FileOutputStream(file);
        out.write(seed.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        StubServer bigger = StubServer.start(file.toPath()).useAsProxy();
        try {
            final SearchResultFragment fragment = search("翻页");
            waitFor("first page", () -> list(fragment).getVisibility() == View.VISIBLE);
            final ListView list = list(fragment);
            // Count, ten packages, footer.
            assertEquals(12, list.getAdapter().getCount());

            // Laying out binds the footer, and a bound footer asks for the next page. The count
            // then reaches 14: count row + 12 packages + footer.
            SearchTesting.layout(list);
            waitFor("second page", () -> list.getAdapter().getCount() == 14);
            SearchTesting.layout(list);
            // Lays out on each poll, because the footer's text shows in child 13 only after the
            // list rebinds its rows.
            waitFor("end", () -> {
                SearchTesting.layout(list);
                return "没有更多表情了!".equals(text(list.getChildAt(13), R.id.tv_loading_result));
            });
            assertEquals("翻页包12", text(list.getChildAt(12), R.id.tv_title));

            // Position 12 is 翻页包12, the last package. idArray holds all twelve ids ending with 912
            // (900 + 12). The index is 11, which is 12 minus the one count row.
            list.performItemClick(list.getChildAt(12), 12, 12);
            Intent viewer = nextStarted(activity);
            assertEquals(12, viewer.getIntArrayExtra("idArray").length);
            assertEquals(912, viewer.getIntArrayExtra("idArray")[11]);
            assertEquals(11, viewer.getIntExtra("index", -1));
        } finally {
            bigger.stop();
            file.delete();
        }
    }
}
