/*
 * Checks the classify tab fragment, hosted by TabTests, against the ServerRule's server with the
 * test database open around each test. Most tests first seed the tab's cache with the server's own
 * home response through ClassifyLoader. They may rename one category so that a later reload shows
 * as that name disappearing. They then read row texts and click rows or header views to check the
 * order of sections and the activities started with their extras. Further tests cover the
 * fall-back to the server when the cached content cannot be parsed, and reloads by pull-down or by
 * a tab re-tap broadcast carrying a tab index.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.context;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.nextStartedActivity;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.position;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.row;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.rowTexts;
import static com.selvarix.qqemotion.frontend2014.chosen.TabTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.classify.activity.TagsPackageListActivity;
import com.selvarix.qqemotion.android.classify.remote.ClassifyLoader;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.rank.activity.RankActivity;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.cls.activities.ClsListActivity;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.frontend2014.chosen.TabTests;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The classify tab (main screen tab 1) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClassifyFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept so that the activities the fragment starts can be read through the hosting activity.
     */
    private TabTests.Host host;
    private ClassifyFragment fragment;

    @Before
    public void setUp() {
        TabTests.openDatabase();
    }

    @After
    public void tearDown() {
        TabTests.closeDatabase();
    }

    private ListView list() {
        // The pull-to-refresh wrapper holds the real ListView whose rows the helpers read.
        return fragment.listView.getRefreshableView();
    }

    private void showTab() {
        // Index 1 is the one the re-tap test sends to make this tab reload; index 0 leaves it
        // alone.
        fragment = (ClassifyFragment) ClassifyFragment.newInstance(1);
        host = TabTests.host(fragment);
    }

    /**
     * What the first launch (or the last refresh) left in the tab's cache, with one category
     * renamed so that a reload shows.
     */
    private void cacheTab(String firstCategoryName) throws Exception {
        // Fetched through the app's own client, so the cache holds what a live load would store.
        String home = AccountServiceProvider.getInstance().get(context(), "http://mobile.sticker-service.example/cls/home");
        // Only the quoted string value is replaced, so passing the original name leaves the
        // response unchanged.
        new ClassifyLoader().saveCachedData(context(), home.replace("\"萌宠\"", "\"" + firstCategoryName + "\""));
    }

    private void waitForRows(final String text) {
        waitFor("a row showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains(text);
            }
        });
    }

    private void waitForRefreshEnd() {
        waitFor("the refresh to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on rows alone could end while the load is still marked as refreshing.
                // This wait makes the later checks see the finished state.
                return !fragment.listView.isRefreshing();
            }
        });
    }

    @Test
    public void cachedContentShowsAtOnce() throws Exception {
        cacheTab("萌宠");

        showTab();

        // With a readable cache present, the tab shows it without starting a refresh.
        assertFalse(fragment.listView.isRefreshing());
        List<String> shown = rowTexts(list());
        // header: rank entry and the three top packages
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("排行榜", "熊本熊", "暴走表情", "萌猫日常")));
        assertTrue(shown.toString(), shown.indexOf("全部分类") < shown.indexOf("萌宠"));
        // A category's tags join into one text, each followed by two spaces, including the last.
        assertTrue(shown.toString(), shown.contains("猫  兔子  小鸡  "));
        // Category rows come before the recommended-topics heading, and its topic rows follow it.
        assertTrue(shown.toString(), shown.indexOf("职场") < shown.indexOf("推荐专题"));
        assertTrue(shown.toString(), shown.indexOf("推荐专题") < shown.indexOf("卡通"));
        assertTrue(shown.toString(), shown.contains("情侣"));
    }

    @Test
    public void rankEntryOpensTheRankAndATileOpensTheViewer() throws Exception {
        cacheTab("萌宠");
        showTab();

        fragment.headerView.findViewById(R.id.layout_rank).performClick();
        assertEquals(RankActivity.class.getName(), nextStartedActivity(host).getComponent().getClassName());

        fragment.headerView.findViewById(R.id.tab02).performClick();
        Intent viewer = nextStartedActivity(host);
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        // The second header tile opens the viewer at index 1. All three top packages are passed as
        // a JSON string, and the second entry is package 106.
        assertEquals(1, viewer.getIntExtra("index", -1));
        JSONArray rank = new JSONArray(viewer.getStringExtra("jsonStr"));
        assertEquals(3, rank.length());
        assertEquals(106, rank.getJSONObject(1).getInt("aid"));
    }

    @Test
    public void categoryRowOpensItsTagPackageList() throws Exception {
        cacheTab("萌宠");
        showTab();

        TabTests.clickRow(list(), position(list(), "职场"));

        Intent intent = nextStartedActivity(host);
        assertEquals(TagsPackageListActivity.class.getName(), intent.getComponent().getClassName());
        // The row's category id and name become the extras that the tag package list is opened
        // with.
        assertEquals(202, intent.getIntExtra("packageGroupId", -1));
        assertEquals("职场", intent.getStringExtra("packageName"));
    }

    @Test
    public void recommendedTopicRowOpensTheClassDetail() throws Exception {
        cacheTab("萌宠");
        showTab();

        row(list(), "搞笑").performClick();

        Intent intent = nextStartedActivity(host);
        assertEquals(ClsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("搞笑", intent.getStringExtra("clsName"));
        // Topic rows pass both the name and the id of their class to the detail screen.
        assertEquals(302, intent.getIntExtra("clsId", -1));
    }

    @Test
    public void moreOfTheRecommendedTopicsOpensTheSpecialGroups() throws Exception {
        cacheTab("萌宠");
        showTab();

        // The more button is found inside the heading row, located by the heading's text.
        row(list(), "推荐专题").findViewById(R.id.more).performClick();

        assertEquals(ClsListActivity.class.getName(), nextStartedActivity(host).getComponent().getClassName());
    }

    @Test
    public void anUnreadableCacheLoadsTheTabFromTheServer() {
        // A lone brace is not valid JSON, so reading the cache fails and the tab has to fetch.
        context().getSharedPreferences("classifyTab", Context.MODE_PRIVATE).edit().putString("content", "{").commit();

        showTab();

        waitForRows("萌宠");
        waitForRefreshEnd();
        // After the fetch, the cache is rewritten with the server's response, recognised by its
        // classify_list key.
        assertTrue(context().getSharedPreferences("classifyTab", Context.MODE_PRIVATE).getString("content", "").contains("classify_list"));
    }

    @Test
    public void pullReloadsTheTab() throws Exception {
        cacheTab("旧的分类");
        showTab();
        // The renamed category shows that these rows came from the cache.
        assertTrue(rowTexts(list()).contains("旧的分类"));

        TabTests.pullDown(fragment.listView);
        // Refreshing starts at once on the pull, before any reply arrives.
        assertTrue(fragment.listView.isRefreshing());

        waitForRows("萌宠");
        waitForRefreshEnd();
        // The reload replaced the cached rows rather than adding to them.
        assertFalse(rowTexts(list()).contains("旧的分类"));
    }

    @Test
    public void tabReTapReloadsOnlyTheClassifyTab() throws Exception {
        cacheTab("旧的分类");
        showTab();

        TabTests.sendTabRefresh(0);
        // Index 0 belongs to another tab, so nothing reloads and the cached name stays.
        assertFalse(fragment.listView.isRefreshing());
        assertTrue(rowTexts(list()).contains("旧的分类"));

        TabTests.sendTabRefresh(1);
        waitForRows("萌宠");
        waitForRefreshEnd();
        assertFalse(rowTexts(list()).contains("旧的分类"));
    }
}
