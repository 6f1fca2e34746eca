/*
 * Runs the background refresh of the follow data under Robolectric against the test server rule,
 * and checks that what the service fetches ends up in the concern store. setUp starts each test on
 * a fresh bus and tearDown releases the statics from ConcernTests, so nothing one test leaves
 * behind reaches the next. The test reads the cache first, posts a follow of page 3 to the server
 * and records the success broadcast. It then starts the service, polls until exactly one broadcast
 * has arrived and reads the cache back.
 */
package com.selvarix.qqemotion.android.concern.service;

import static com.selvarix.qqemotion.android.concern.ConcernTests.context;
import static com.selvarix.qqemotion.android.concern.ConcernTests.post;
import static com.selvarix.qqemotion.android.concern.ConcernTests.recordBroadcasts;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvarix.qqemotion.android.concern.ConcernTests;
import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.feed.FeedItem;
import com.selvarix.qqemotion.android.concern.feed.FollowFeedPage;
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

/**
 * The background refresh of the follow data against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshConcernDataServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        ConcernTests.freshBus();
    }

    @After
    public void tearDown() {
        ConcernTests.releaseStatics();
    }

    @Test
    public void itStoresTheServersFollowDataAndSaysSo() throws Exception {
        // Fetching first fills the store with what the server held before; page 3, posted next, is
        // what the refresh has to bring in.
        ConcernStore.getInstance().fetchConcern(context());
        post("http://mobile.app.example/page/follow", "ids", "3");
        final List<Intent> done = recordBroadcasts("concern_success");

        // startCommand(0, 1) passes flags 0 and start id 1, as a single delivery from startService
        // would.
        Robolectric.buildService(RefreshConcernDataService.class, new Intent(context(), RefreshConcernDataService.class))
                .create().startCommand(0, 1);

        // The refresh finishes off the calling path, so the test polls the recorded broadcasts
        // rather than asserting right after startCommand.
        waitFor("the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.size() == 1;
            }
        });
        // The stored page is read back, not the broadcast, so a refresh that reports success
        // without storing anything fails here.
        FollowFeedPage cached = ConcernStore.getInstance().loadConcern(context());
        assertEquals(2, cached.getFollowCount());
        boolean pageThree = false;
        // Any feed with page id 3 sets the flag, so the position of the new follow in the list
        // does not matter.
        for (Object feed : cached.getFeeds()) {
            pageThree |= ((FeedItem) feed).getPageId() == 3;
        }
        assertEquals(true, pageThree);
    }
}
