/*
 * Opens a follow page's screen under Robolectric on a tall screen against the ServerRule's server.
 * It waits until the header name is filled before any check. Every screen opened through open is
 * kept in opened, so tearDown can take it down before releasing the static bus and database. setUp
 * gives each test a fresh bus first. Tests read feed rows through the list's wrapped adapter or
 * the shown rows, click header and row views, and confirm effects by polling the server's
 * responses, started activities and services, and broadcasts. toggleFollowAndClose is static and
 * package-private, and it closes its own screen instead of adding it to opened.
 */
package com.selvarix.qqemotion.android.concern.activity;

import static com.selvarix.qqemotion.android.concern.ConcernTests.context;
import static com.selvarix.qqemotion.android.concern.ConcernTests.get;
import static com.selvarix.qqemotion.android.concern.ConcernTests.recordBroadcasts;
import static com.selvarix.qqemotion.android.concern.ConcernTests.row;
import static com.selvarix.qqemotion.android.concern.ConcernTests.runNextService;
import static com.selvarix.qqemotion.android.concern.ConcernTests.shows;
import static com.selvarix.qqemotion.android.concern.ConcernTests.text;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitFor;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitForServerFollows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.library.PullToZoomListViewEx;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.ConcernTests;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.activities.SendToActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A follow page's screen against the replacement server: page 1 (萌宠研究所) has three feeds,
 * two of emotions and one of a package, and a new user follows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ConcernDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Screens here are taken down in tearDown. A test that closes a screen itself removes it
     * first, so it is not destroyed twice.
     */
    private final List<ActivityController<ConcernDetailActivity>> opened = new ArrayList<ActivityController<ConcernDetailActivity>>();

    @Before
    public void setUp() {
        // Runs before any screen starts, so screens register on a bus that no earlier test left
        // stuck.
        ConcernTests.freshBus();
    }

    @After
    public void tearDown() {
        for (ActivityController<ConcernDetailActivity> controller : opened) {
            // Every screen goes through destroy before releaseStatics drops the bus and closes the
            // database.
            controller.pause().stop().destroy();
        }
        ConcernTests.releaseStatics();
    }

    private static ActivityController<ConcernDetailActivity> start(Intent intent) {
        ActivityController<ConcernDetailActivity> controller = Robolectric.buildActivity(ConcernDetailActivity.class, intent).setup();
        final ConcernDetailActivity activity = controller.get();
        // A non-empty header name is the sign the page has loaded. findViewById may still return
        // null before the layout holds the view, which is checked first.
        waitFor("the page's header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) activity.findViewById(R.id.detail_name);
                return name != null && name.getText().length() > 0;
            }
        });
        return controller;
    }

    private ConcernDetailActivity open(long pageId) {
        // Added to opened so that tearDown closes it.
        ActivityController<ConcernDetailActivity> controller = start(ConcernDetailActivity.getStartIntent(context(), pageId));
        opened.add(controller);
        return controller.get();
    }

    /**
     * What the user does on a page screen opened from the follow list: flip the follow button, go
     * back.
     */
    static void toggleFollowAndClose(Intent page) {
        ActivityController<ConcernDetailActivity> controller = start(page);
        ConcernDetailActivity activity = controller.get();
        String before = followState(activity);
        activity.findViewById(R.id.follow_toggler).performClick();
        // The state text must already differ right after the click, without waiting for the
        // server.
        assertTrue(!before.equals(followState(activity)));
        controller.pause().stop().destroy();
    }

    private static String followState(ConcernDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.follow_state)).getText().toString();
    }

    private static ListView list(ConcernDetailActivity activity) {
        // The pull-to-zoom view wraps the ListView whose rows and adapter the helpers read.
        return ((PullToZoomListViewEx) activity.findViewById(R.id.concern_detail_scroll)).getPullRootView();
    }

    /**
     * The descriptions of the feed rows, in list order (read through the adapter, row by row).
     */
    private static List<String> feedDescs(ConcernDetailActivity activity) {
        ListView list = list(activity);
        List<String> out = new ArrayList<String>();
        // Before the feeds load there is no adapter, which reads as an empty feed list.
        if (list.getAdapter() == null) {
            return out;
        }
        // The list's adapter wraps the feed adapter with the header views. Unwrapping counts feeds
        // only, and getView builds every row, even off screen.
        ListAdapter feeds = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < feeds.getCount(); i++) {
            out.add(text(feeds.getView(i, null, list), R.id.concern_item_desc));
        }
        return out;
    }

    private static JSONObject serverFeed(String desc) throws Exception {
        // Read as the signed-in user through the app's client, so per-user fields such as is_like
        // reflect this user.
        JSONArray feeds = get("http://mobile.app.example/page/special/1/home").getJSONArray("feed_list");
        for (int i = 0; i < feeds.length(); i++) {
            if (desc.equals(feeds.getJSONObject(i).getString("desc"))) {
                return feeds.getJSONObject(i);
            }
        }
        throw new AssertionError("the server has no feed " + desc);
    }

    @Test
    public void thePageShowsItsHeaderAndFeeds() {
        final ConcernDetailActivity activity = open(1);

        assertEquals("萌宠研究所", text(activity.findViewById(android.R.id.content), R.id.detail_name));
        // The count is formatted from a resource string with the number of feeds, which is 3 for
        // page 1.
        assertEquals(context().getString(R.string.tip_postsnum, 3), text(activity.findViewById(android.R.id.content), R.id.detail_postcount));
        assertEquals(context().getString(R.string.post_detail_followed), followState(activity));
        assertEquals(3, feedDescs(activity).size());
        assertEquals("今日份的猫主子", feedDescs(activity).get(0));
        assertTrue(feedDescs(activity).contains("新表情包：么么哒小兔"));
        // count_text holds a feed row's likes, which is 12 for this feed.
        assertEquals("12", text(row(list(activity), "今日份的猫主子"), R.id.count_text));
        // the page has no older feeds: paging ends with the empty footer
        waitFor("the end of the feeds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list(activity), context().getString(R.string.list_end_hint));
            }
        });
    }

    @Test
    public void aPageBehindAnotherKeepsItsOwnHeaderAndFeeds() {
        final ConcernDetailActivity activity = open(1);
        waitFor("the end of the feeds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list(activity), context().getString(R.string.list_end_hint));
            }
        });

        // another page's screen opens over it (a package's related page), then the user goes back
        opened.get(0).pause().stop();
        // The second page's screen runs a full lifecycle while the first is stopped. The checks
        // then confirm it did not overwrite the first screen's header or feeds.
        start(ConcernDetailActivity.getStartIntent(context(), 2)).pause().stop().destroy();
        // restart, start and resume follow the order the system uses when returning to a stopped
        // activity.
        opened.get(0).restart().start().resume();

        assertEquals("萌宠研究所", text(activity.findViewById(android.R.id.content), R.id.detail_name));
        assertEquals(context().getString(R.string.tip_postsnum, 3), text(activity.findViewById(android.R.id.content), R.id.detail_postcount));
        assertEquals("今日份的猫主子", feedDescs(activity).get(0));
    }

    @Test
    public void theFollowButtonFlipsTheStateAndTheServer() {
        ConcernDetailActivity activity = open(1);
        // Registered before the clicks, so any data-changed broadcast from then on is captured.
        List<Intent> changes = recordBroadcasts("com.selvarix.android.qqEmotion.DATA_CHANGED");

        activity.findViewById(R.id.follow_toggler).performClick();

        assertEquals(context().getString(R.string.post_detail_unfollowed), followState(activity));
        // After one flip, the result intent already tells the caller to refresh.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("notify_change", false));
        // Called with no ids: the server must now list no followed pages at all.
        waitForServerFollows();

        activity.findViewById(R.id.follow_toggler).performClick();

        assertEquals(context().getString(R.string.post_detail_followed), followState(activity));
        waitForServerFollows(1);

        // back where it started: closing the screen reports no change
        opened.remove(0).pause().stop().destroy();
        // Lets any broadcast sent on destroy be delivered before the list is checked to be empty.
        ConcernTests.idle();
        assertTrue(changes.isEmpty());
    }

    @Test
    public void shareSendsThePageLink() {
        ConcernDetailActivity activity = open(1);

        activity.findViewById(R.id.share_concern).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendToActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://mobile.example/page/web/1/share", share.getStringExtra("url"));
        assertEquals("萌宠研究所", share.getStringExtra("title"));
        assertEquals("http://pic.feedapp.example/page_1.png", share.getStringExtra("thumb"));
    }

    @Test
    public void theFeedPagesByTheLastFeedId() throws Exception {
        // A second server is started from the 12-feed seed. It is stopped in finally whether or
        // not the checks pass.
        StubServer many = StubServer.start(ConcernTests.seedWithManyFeeds(12)).useAsProxy();
        try {
            final ConcernDetailActivity activity = open(1);
            assertEquals(context().getString(R.string.tip_postsnum, 12), text(activity.findViewById(android.R.id.content), R.id.detail_postcount));

            // The first request brings one page of 10, so 2 of the 12 feeds are still to come.
            assertEquals(10, feedDescs(activity).size());

            // the end of the list asks for the feeds after the last one shown
            list(activity).setSelection(list(activity).getCount() - 1);
            waitFor("the older feeds", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return feedDescs(activity).size() == 12;
                }
            });
            List<String> expected = new ArrayList<String>();
            for (int n = 1; n <= 12; n++) {
                expected.add("feed " + n);
            }
            // Newest first, since feed 1 has the smallest ago value. The second page continues
            // exactly where the first stopped, with no feed repeated or skipped.
            assertEquals(expected, feedDescs(activity));

            list(activity).setSelection(list(activity).getCount() - 1);
            waitFor("the end of the feeds", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shows(list(activity), context().getString(R.string.list_end_hint));
                }
            });
            // Another request past the last feed adds nothing, so the count stays at 12.
            assertEquals(12, feedDescs(activity).size());
        } finally {
            many.stop();
        }
    }

    @Test
    public void tappingAnEmotionPreviewsAndDownloadsIt() {
        final ConcernDetailActivity activity = open(1);
        ImageView cell = (ImageView) row(list(activity), "今日份的猫主子").findViewById(R.id.emotion_1);
        // The cell's tag holds the emotion name, which both the download intent and the cached
        // file name must match.
        String emotion = (String) cell.getTag();

        cell.performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadPreviewFrame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_progress).getVisibility());
        Intent download = null;
        // Scans every started service and keeps the last download intent, since other services may
        // have started too.
        for (Intent started : shadowOf(activity.getApplication()).getAllStartedServices()) {
            if (EmotionDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                download = started;
            }
        }
        assertEquals("com.selvarix.qqemotion.DOWNLOAD_FRONTEND", download.getAction());
        assertEquals(emotion, download.getStringExtra("imgURL"));

        // The service is not run on its own in the test. This picks its started intent and runs it
        // through create and a start command.
        runNextService(EmotionDownloadService.class);

        waitFor("the downloaded emotion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The spinner turning INVISIBLE marks the end of the download.
                return activity.findViewById(R.id.loading_progress).getVisibility() == View.INVISIBLE;
            }
        });
        assertTrue(new File(CacheDirectory.getEmotionDir(context()), emotion).exists());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());

        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.loadPreviewFrame).getVisibility());
    }

    @Test
    public void aPackageFeedOpensThePackage() {
        ConcernDetailActivity activity = open(1);

        row(list(activity), "新表情包：么么哒小兔").findViewById(R.id.emotion_package_block).performClick();

        Intent pkg = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageEmotionActivity.class.getName(), pkg.getComponent().getClassName());
    }

    @Test
    public void aLikeShowsAtOnceAndReachesTheServer() {
        ConcernDetailActivity activity = open(1);
        TextView like = (TextView) row(list(activity), "小黄鸡叽叽叽").findViewById(R.id.count_text);
        // The seed gives this feed 7 likes before the tap.
        assertEquals("7", like.getText().toString());

        like.performClick();

        // The count and the icon change on the tap itself. The wait below checks the server
        // separately.
        assertEquals("8", like.getText().toString());
        // The left compound drawable must now be built from the liked resource.
        assertEquals(R.drawable.like, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());
        waitFor("the like on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return serverFeed("小黄鸡叽叽叽").getBoolean("is_like");
            }
        });
    }

    @Test
    public void theBackButtonClosesThePage() {
        ConcernDetailActivity activity = open(1);

        activity.findViewById(R.id.left_btn).performClick();

        // isFinishing is true as soon as finish has been called, before the lifecycle runs down.
        assertTrue(activity.isFinishing());
    }
}
