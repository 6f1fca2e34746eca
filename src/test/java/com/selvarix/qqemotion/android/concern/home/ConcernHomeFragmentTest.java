/*
 * These Robolectric tests drive the follow tab fragment inside ConcernTests.Host. They run against
 * ServerRule's server and, in some tests, against a StubServer seeded with many feeds or
 * com.sun.net.httpserver backends that send fixed JSON. Most tests fill the cache with cacheHome
 * before showTab, so the first drawing comes from the cache. A test then changes server state with
 * post and starts a refresh through the pull listener, a tab broadcast or an activity result, and
 * waits until the list shows the expected text. Backends are switched through the http.proxyPort
 * system property or useAsProxy, and tests that start their own servers stop them in a finally
 * block.
 */
package com.selvarix.qqemotion.android.concern.home;

import static com.selvarix.qqemotion.android.concern.ConcernTests.context;
import static com.selvarix.qqemotion.android.concern.ConcernTests.get;
import static com.selvarix.qqemotion.android.concern.ConcernTests.idle;
import static com.selvarix.qqemotion.android.concern.ConcernTests.post;
import static com.selvarix.qqemotion.android.concern.ConcernTests.recordBroadcasts;
import static com.selvarix.qqemotion.android.concern.ConcernTests.row;
import static com.selvarix.qqemotion.android.concern.ConcernTests.runNextService;
import static com.selvarix.qqemotion.android.concern.ConcernTests.shows;
import static com.selvarix.qqemotion.android.concern.ConcernTests.text;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitFor;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitForServerFollows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.ConcernTests;
import com.selvarix.qqemotion.android.concern.activity.ConcernHomeActivity;
import com.selvarix.qqemotion.android.concern.activity.ConcernListActivity;
import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.service.RefreshConcernDataService;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The follow tab (main screen tab 2) against the replacement server. A new user follows page 1
 * (萌宠研究所, three feeds); the recommended page is page 2 (职场吐槽君).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ConcernHomeFragmentTest {

    /**
     * JUnit creates a new test instance for every test method, so each test gets its own rule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * host and fragment are set by showTab and stay null before it runs, so list(), header() and
     * view() may only be used after showTab.
     */
    private ConcernTests.Host host;
    private ConcernHomeFragment fragment;

    @Before
    public void setUp() {
        ConcernTests.freshBus();
    }

    @After
    public void tearDown() {
        ConcernTests.releaseStatics();
    }

    private void showTab() {
        // A plain host activity, built through setup(), holds the fragment under test.
        host = Robolectric.buildActivity(ConcernTests.Host.class).setup().get();
        // Tab index 2 is the index this fragment answers to: the broadcast test shows that
        // tabIndex 2 refreshes it and tabIndex 1 does not.
        fragment = ConcernHomeFragment.newInstance(2);
        // commitNow attaches the fragment synchronously, so its view exists when showTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private ListView list() {
        // listView is the pull-to-refresh wrapper; its inner ListView holds the rows.
        return fragment.listView.getRefreshableView();
    }

    /** The header row: the followed label and the follow count. */
    private View header() {
        // The header row is found by its label text.
        return row(list(), context().getString(R.string.concern_header_following));
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * What the splash or the last refresh left in the cache.
     */
    private void cacheHome() throws Exception {
        // Called before showTab so the fragment can draw from the cache without waiting for the
        // network.
        ConcernStore.getInstance().fetchConcern(context());
    }

    private JSONObject serverFeed(String desc) throws Exception {
        // Reads the home feed as the server currently holds it, so a like can be checked on the
        // server side and not just on screen.
        JSONArray feeds = get("http://mobile.app.example/page/home").getJSONArray("feed_list");
        for (int i = 0; i < feeds.length(); i++) {
            if (desc.equals(feeds.getJSONObject(i).getString("desc"))) {
                return feeds.getJSONObject(i);
            }
        }
        throw new AssertionError("the server has no feed " + desc);
    }

    /**
     * The descriptions of the feed rows, in list order (read through the adapter, row by row).
     */
    private List<String> feedDescs() {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            int type = fragment.adapter.getItemViewType(i);
            // Only rows of view types 2 and 5 are collected, and each row's description is read
            // from its tv_emotion_count view.
            if (type == 2 || type == 5) {
                // A fresh view is built for each position, so rows that are off screen are also
                // read.
                View row = fragment.adapter.getView(i, null, list());
                out.add(text(row, R.id.tv_emotion_count));
            }
        }
        return out;
    }

    /**
     * Wraps shows() in a Callable so waitFor can poll it until the text appears.
     */
    private Callable<Boolean> showing(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list(), text);
            }
        };
    }

    @Test
    public void cachedFeedShowsAtOnce() throws Exception {
        cacheHome();

        showTab();

        // no waiting: the header, the recommended card and the feeds come from the cache
        assertEquals("1", text(header(), R.id.tv_header_title));
        View card = row(list(), "职场吐槽君");
        assertEquals("打工人的表情弹药库", text(card, R.id.tv_empty_desc));
        assertFalse(((CheckBox) card.findViewById(R.id.check_subscribe)).isChecked());
        assertEquals("萌宠研究所", text(row(list(), "今日份的猫主子"), R.id.tv_emotion_name));
        assertEquals("12", text(row(list(), "今日份的猫主子"), R.id.tv_like_count));
        assertTrue(shows(list(), "小黄鸡叽叽叽"));
        View packageRow = row(list(), "新表情包：么么哒小兔");
        assertEquals(View.VISIBLE, packageRow.findViewById(R.id.tv_download).getVisibility());
        assertEquals(View.GONE, view(R.id.concern_empty_layout).getVisibility());
    }

    @Test
    public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
        cacheHome();
        showTab();
        // The server now also follows page 3, but the list keeps showing cached data until a
        // refresh.
        post("http://mobile.app.example/page/follow", "ids", "3");
        assertFalse(shows(list(), "部长营业中"));

        // what the pull-to-refresh view calls when the user pulls it down
        new RefreshListener(fragment).onRefresh(fragment.listView);
        assertTrue(fragment.listView.isRefreshing());

        waitFor("page 3's feeds", showing("部长营业中"));
        assertEquals("2", text(header(), R.id.tv_header_title));
        assertTrue(shows(list(), "今日份的猫主子"));
        assertFalse(fragment.listView.isRefreshing());
    }

    @Test
    public void tabReTapRefreshesOnlyItsOwnTabAndClearsTheUnreadDot() throws Exception {
        cacheHome();
        // Setting is_read to true first makes it visible when the refresh turns it off.
        context().getSharedPreferences("message", Context.MODE_PRIVATE).edit().putBoolean("is_read", true).commit();
        showTab();
        List<Intent> dots = recordBroadcasts("com.selvarix.qq.emotion.HAS_CONCERN_MSG");
        post("http://mobile.app.example/page/follow", "ids", "4");

        Intent otherTab = new Intent("com.selvarix.qqemotion.REFRESH_TAB_CONTENT").putExtra("tabIndex", 1);
        context().sendBroadcast(otherTab);
        // Fifteen rounds of idling and 20 ms sleeps give a wrongly started refresh time to show
        // before the test asserts that nothing changed.
        for (int i = 0; i < 15; i++) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(fragment.listView.isRefreshing());
        assertFalse(shows(list(), "表白专用表情上线"));
        assertTrue(dots.isEmpty());

        Intent thisTab = new Intent("com.selvarix.qqemotion.REFRESH_TAB_CONTENT").putExtra("tabIndex", 2);
        context().sendBroadcast(thisTab);

        waitFor("page 4's feeds", showing("表白专用表情上线"));
        assertFalse(fragment.listView.isRefreshing());
        // the main screen's dot goes off, and stays off for the next start
        assertEquals(1, dots.size());
        assertFalse(dots.get(0).getBooleanExtra("is_read", true));
        assertFalse(context().getSharedPreferences("message", Context.MODE_PRIVATE).getBoolean("is_read", true));
    }

    @Test
    public void loadMoreAppendsTheOlderFeedsByLastId() throws Exception {
        // The stub holds 12 feeds and sends 10 per page, so a second request, keyed by the last
        // feed's id, fetches the remaining two: 10 + 2 = 12.
        StubServer many = StubServer.start(ConcernTests.seedWithManyFeeds(12)).useAsProxy();
        try {
            cacheHome();

            // the server sends 10 a page; the end of the list asks for the feeds after the last one
            showTab();

            waitFor("the older feeds", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return feedDescs().size() == 12;
                }
            });
            List<String> expected = new ArrayList<String>();
            for (int n = 1; n <= 12; n++) {
                expected.add("feed " + n);
            }
            assertEquals(expected, feedDescs());

            // Scrolling to the last row shows the end hint, and the count stays at 12, so no
            // further page is requested.
            list().setSelection(fragment.adapter.getCount() - 1);
            waitFor("the end of the feed", showing(context().getString(R.string.list_end_hint)));
            assertEquals(12, feedDescs().size());
        } finally {
            many.stop();
        }
    }

    @Test
    public void aLoadMoreThatFailsIsAskedAgainLater() throws Exception {
        StubServer many = StubServer.start(ConcernTests.seedWithManyFeeds(12)).useAsProxy();
        // a backend that is busy: every answer is {"rt":false}
        final AtomicInteger feedCalls = new AtomicInteger();
        // This server counts only requests to /page/feeds paths.
        HttpServer busy = refusingServer("server busy", feedCalls);
        try {
            cacheHome();
            // The proxy is switched after the cache is filled, so only requests made from showTab
            // onward reach the busy server.
            System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
            // the end of the list asks for the older feeds, and that fails
            showTab();
            waitFor("the failed page", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return feedCalls.get() > 0;
                }
            });
            // After 25 idle rounds the count is still 1, which shows a failed page is not
            // requested again right away.
            for (int i = 0; i < 25; i++) {
                idle();
            }
            assertEquals(1, feedCalls.get());

            // Once the proxy points back at the seeded stub, the list reaches 12 feeds, which
            // shows the failed page was requested again later.
            many.useAsProxy();
            waitFor("the older feeds", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return feedDescs().size() == 12;
                }
            });
        } finally {
            busy.stop(0);
            many.stop();
        }
    }

    @Test
    public void likeAndUnlikeAFeedShowAtOnceAndReachTheServer() throws Exception {
        cacheHome();
        showTab();
        TextView like = (TextView) row(list(), "今日份的猫主子").findViewById(R.id.tv_like_count);

        // The screen changes at once, from 12 to 13 with the filled icon, before the server is
        // known to have stored the like.
        like.performClick();

        assertEquals("13", like.getText().toString());
        assertEquals(R.drawable.concern_like_on, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
        waitFor("the like on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverFeed("今日份的猫主子").getBoolean("is_like");
            }
        });

        // A second tap takes the count back to 12 with the empty icon, and the test then waits for
        // the server to drop the like.
        like.performClick();

        assertEquals("12", like.getText().toString());
        assertEquals(R.drawable.concern_like_off, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
        waitFor("the unlike on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !serverFeed("今日份的猫主子").getBoolean("is_like");
            }
        });
    }

    @Test
    public void tappingAnEmotionPreviewsItAndDownloadsIt() throws Exception {
        cacheHome();
        showTab();
        // The first thumbnail of the first image row; its tag holds the string sent as imgURL and
        // used as the file name.
        ImageView thumb = (ImageView) ((LinearLayout) row(list(), "今日份的猫主子").findViewById(R.id.thumbnail_row_1)).getChildAt(0);
        String emotion = (String) thumb.getTag();

        thumb.performClick();

        assertEquals(View.VISIBLE, view(R.id.emotion_view_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.download_progress).getVisibility());
        Intent download = null;
        // If the download service was started more than once, the last start is the one checked.
        for (Intent started : shadowOf(host.getApplication()).getAllStartedServices()) {
            if (EmotionDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                download = started;
            }
        }
        assertEquals("com.selvarix.qqemotion.DOWNLOAD_FRONTEND", download.getAction());
        assertEquals(emotion, download.getStringExtra("imgURL"));

        // Robolectric only records started services, so the service has to be run here for the
        // download to happen.
        runNextService(EmotionDownloadService.class);

        waitFor("the downloaded emotion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.download_progress).getVisibility() == View.INVISIBLE;
            }
        });
        assertTrue(new File(CacheDirectory.getEmotionDir(context()), emotion).exists());
        assertNotNull(((ImageView) view(R.id.small_emotion)).getDrawable());

        // The refresh icon also closes the preview.
        view(R.id.iv_refresh_concern).performClick();
        assertEquals(View.GONE, view(R.id.emotion_view_layout).getVisibility());
    }

    @Test
    public void rowTapsOpenThePackageThePageAndTheFollowList() throws Exception {
        cacheHome();
        showTab();

        row(list(), "新表情包：么么哒小兔").findViewById(R.id.tv_download).performClick();
        // Each tap should start one activity, which is read in order with getNextStartedActivity.
        Intent pkg = shadowOf(host).getNextStartedActivity();
        assertEquals("com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity", pkg.getComponent().getClassName());

        row(list(), "今日份的猫主子").findViewById(R.id.iv_list_item_thumb).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals("com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity", detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("pageId", -1));

        // The header opens the follow list on the followed tab, passing the header count of 1.
        header().findViewById(R.id.layout_header).performClick();
        Intent followed = shadowOf(host).getNextStartedActivity();
        assertEquals(ConcernListActivity.class.getName(), followed.getComponent().getClassName());
        assertEquals(0, followed.getIntExtra("open_default_tab", -1));
        assertEquals(1, followed.getIntExtra("my_follow_count", -1));

        // The header's retry button opens the follow list on the not-followed tab.
        header().findViewById(R.id.btn_retry).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(1, more.getIntExtra("open_default_tab", -1));
    }

    @Test
    public void aChangeInTheFollowListRefreshesTheFeedInTheBackground() throws Exception {
        cacheHome();
        showTab();
        header().findViewById(R.id.btn_retry).performClick();
        ShadowActivity.IntentForResult listScreen = shadowOf(host).getNextStartedActivityForResult();
        // what the follow list did and reported
        post("http://mobile.app.example/page/follow", "ids", "4");
        // A RESULT_OK result with notify_change true starts the loading header and queues
        // RefreshConcernDataService.
        shadowOf(host).receiveResult(listScreen.intent, Activity.RESULT_OK, new Intent().putExtra("notify_change", true));
        assertTrue(fragment.listView.isRefreshing());

        runNextService(RefreshConcernDataService.class);

        waitFor("page 4's feeds", showing("表白专用表情上线"));
        assertEquals("2", text(header(), R.id.tv_header_title));
        assertFalse(fragment.listView.isRefreshing());
    }

    @Test
    public void aBackgroundRefreshThatFailsEndsTheLoadingHeader() throws Exception {
        cacheHome();
        // the network is down: nothing listens on the proxy port
        refreshThroughProxy(ServerRule.deadPort());

        // the ticket has expired and signing in again is refused
        HttpServer refusing = refusingServer("login first", new AtomicInteger());
        try {
            refreshThroughProxy(refusing.getAddress().getPort());
        } finally {
            refusing.stop(0);
        }
    }

    /**
     * The follow list reports a change, and the background refresh it starts goes through the
     * proxy on that port: the tab's loading header ends.
     */
    private void refreshThroughProxy(int port) {
        // Each call builds a new host and fragment, replacing the earlier ones in the fields,
        // because this helper is used twice in one test.
        showTab();
        header().findViewById(R.id.btn_retry).performClick();
        ShadowActivity.IntentForResult listScreen = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(listScreen.intent, Activity.RESULT_OK, new Intent().putExtra("notify_change", true));
        assertTrue(fragment.listView.isRefreshing());
        // The proxy port is changed only after the refresh has started and before the service
        // runs, so only the service's requests reach that port.
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            runNextService(RefreshConcernDataService.class);

            waitFor("the loading header to end", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !fragment.listView.isRefreshing();
                }
            });
        } finally {
            // The rule's server becomes the proxy again even if the wait fails.
            server.server().useAsProxy();
        }
    }

    @Test
    public void theCardMenuHidesTheCardOrOpensMorePages() throws Exception {
        cacheHome();
        showTab();

        // The card's menu button starts ConcernHomeActivity for a result; the test builds that
        // activity itself from the recorded intent.
        row(list(), "职场吐槽君").findViewById(R.id.fl_loading_icon).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ConcernHomeActivity.class.getName(), menu.intent.getComponent().getClassName());
        ConcernHomeActivity more = Robolectric.buildActivity(ConcernHomeActivity.class, menu.intent).setup().get();
        more.findViewById(R.id.more).performClick();
        assertTrue(more.isFinishing());
        // The menu activity's result is passed back by hand, since the two activities are not
        // linked here; choosing more makes the host open the follow list on tab 1.
        shadowOf(host).receiveResult(menu.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        Intent followList = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ConcernListActivity.class.getName(), followList.getComponent().getClassName());
        assertEquals(1, followList.getIntExtra("open_default_tab", -1));

        row(list(), "职场吐槽君").findViewById(R.id.fl_loading_icon).performClick();
        menu = shadowOf(host).getNextStartedActivityForResult();
        ConcernHomeActivity close = Robolectric.buildActivity(ConcernHomeActivity.class, menu.intent).setup().get();
        close.findViewById(R.id.close).performClick();
        // Choosing close returns close_suggest set to close, after which the card row is gone and
        // the feeds remain.
        assertEquals("close", shadowOf(close).getResultIntent().getStringExtra("close_suggest"));
        shadowOf(host).receiveResult(menu.intent, shadowOf(close).getResultCode(), shadowOf(close).getResultIntent());
        idle();

        assertFalse(shows(list(), "职场吐槽君"));
        assertTrue(shows(list(), "今日份的猫主子"));
    }

    @Test
    public void followingTheRecommendedPageShowsTheNextOne() throws Exception {
        cacheHome();
        showTab();
        CheckBox follow = (CheckBox) row(list(), "职场吐槽君").findViewById(R.id.check_subscribe);

        // The tap shows a toast and disables the checkbox, the server then follows pages 1 and 2,
        // and the next suggestion, page 3, takes the card's place with its checkbox enabled and
        // unchecked.
        follow.performClick();

        assertEquals(context().getString(R.string.concern_follow_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(follow.isEnabled());
        waitForServerFollows(1, 2);
        waitFor("the next recommended page", showing("卡通星球"));
        // the feed is loaded again, with the new page's newest feed in its place
        assertEquals(Arrays.asList("今日份的猫主子", "又是加班的一天", "新表情包：么么哒小兔"), feedDescs().subList(0, 3));
        assertEquals("2", text(header(), R.id.tv_header_title));
        CheckBox next = (CheckBox) row(list(), "卡通星球").findViewById(R.id.check_subscribe);
        assertTrue(next.isEnabled());
        assertFalse(next.isChecked());
    }

    @Test
    public void oneKeyFollowOfTheChosenSuggestions() throws Exception {
        // The server's only follow is cancelled before the tab opens, so the tab shows the empty
        // layout with suggestions and a count of 0.
        post("http://mobile.app.example/page/follow_cancel", "pid", "1");
        showTab();
        waitFor("the suggestions", showing("卡通星球"));
        assertEquals(View.VISIBLE, view(R.id.concern_empty_layout).getVisibility());
        TextView oneKey = (TextView) view(R.id.concern_empty_text);
        assertEquals(context().getString(R.string.concern_empty_count, 0), oneKey.getText().toString());

        // With nothing chosen, the one-key button shows a toast and opens no dialog.
        oneKey.performClick();
        assertEquals(context().getString(R.string.concern_follow_first), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        row(list(), "职场吐槽君").performClick();
        row(list(), "卡通星球").performClick();
        row(list(), "表白墙").performClick();
        // Tapping the same row again unselects it, so two of the three rows stay chosen.
        row(list(), "表白墙").performClick();
        assertEquals(context().getString(R.string.selected_count_desc, 2), oneKey.getText().toString());

        oneKey.performClick();

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The server should then follow pages 2 and 3; the dialog closes once the feeds have
        // loaded.
        waitForServerFollows(2, 3);
        waitFor("the followed pages' feeds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing() && shows(list(), "又是加班的一天") && shows(list(), "部长营业中");
            }
        });
        assertEquals(View.GONE, view(R.id.concern_empty_layout).getVisibility());
        assertEquals("2", text(header(), R.id.tv_header_title));
    }

    @Test
    public void aFailedRefreshAfterTheOneKeyFollowClosesTheDialog() throws Exception {
        // a backend that follows but then fails the home refresh with {"rt":false}
        final AtomicInteger homeCalls = new AtomicInteger();
        // The backend listens on a free local port. The first /page/home request succeeds with no
        // follows, later ones fail, /page lists one suggestion, and every other path answers rt
        // true.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body;
                if (path.equals("/sign_in")) {
                    body = "{\"rt\":true,\"t\":\"ticket\"}";
                } else if (path.equals("/page/home")) {
                    // getAndIncrement returns the old count, so only the first home request, made
                    // on opening, gets the empty success.
                    body = homeCalls.getAndIncrement() == 0 ? "{\"rt\":true,\"follow_count\":0,\"feed_list\":[]}"
                            : "{\"rt\":false,\"message\":\"server busy\"}";
                } else if (path.equals("/page/") || path.equals("/page")) {
                    body = "{\"rt\":true,\"p_list\":[{\"id\":7,\"avatar\":\"p7.png\",\"name\":\"Page seven\",\"desc\":\"seven\"}]}";
                } else {
                    body = "{\"rt\":true}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        backend.start();
        // The proxy is set before showTab, so every request the tab makes reaches this backend.
        System.setProperty("http.proxyPort", String.valueOf(backend.getAddress().getPort()));
        try {
            showTab();
            waitFor("the suggestion", showing("Page seven"));
            row(list(), "Page seven").performClick();

            view(R.id.concern_empty_text).performClick();

            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            waitFor("the dialog to close", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !dialog.isShowing();
                }
            });
            // Two home requests mean the refresh after the follow ran and failed; the dialog still
            // closed and the empty layout stayed visible.
            assertEquals(2, homeCalls.get());
            assertEquals(View.VISIBLE, view(R.id.concern_empty_layout).getVisibility());
        } finally {
            backend.stop(0);
            server.server().useAsProxy();
        }
    }

    /**
     * A backend that answers every request with {"rt":false} and the message, counting the feed
     * requests.
     */
    private static HttpServer refusingServer(String message, final AtomicInteger feedCalls) throws IOException {
        // The body is built once with the message inserted as given, and it is the same for every
        // path.
        final byte[] body = ("{\"rt\":false,\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only requests under /page/feeds are counted, but every request gets the same
                // refusal.
                if (exchange.getRequestURI().getPath().startsWith("/page/feeds")) {
                    feedCalls.incrementAndGet();
                }
                // The declared length equals the byte length of the UTF-8 body.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
