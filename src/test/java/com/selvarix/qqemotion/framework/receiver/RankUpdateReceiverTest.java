/*
 * Drives RankActivity through its lifecycle and checks which rank broadcasts it answers with a
 * toast. ServerRule serves the rank list that the first start loads. The test polls the main
 * looper for up to 15 seconds until the success toast appears. It then sends the failure and
 * latest broadcasts and reads the toast each one raises. After pause and stop, the same broadcast
 * must raise no toast, which shows the receiver listens only while the screen is started. tearDown
 * passes the EmotionApplication to StatisticsTests.release.
 */
package com.selvarix.qqemotion.framework.receiver;

import static com.selvarix.qqemotion.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.selvarix.qqemotion.android.app.EmotionApplication;
import com.selvarix.qqemotion.android.rank.activity.RankActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticsTests;
import com.selvarix.qqemotion.testing.ServerRule;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The rank screen hears the rank update broadcasts through RankUpdateReceiver while it is started.
 */
@RunWith(RobolectricTestRunner.class)
public class RankUpdateReceiverTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final EmotionApplication app = (EmotionApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StatisticsTests.release(app);
    }

    private void broadcast(String action) {
        // Resetting first means the toast read afterwards, or a count of zero, comes from this
        // broadcast alone.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, so idle runs the delivery before the caller
        // reads toasts.
        idle();
    }

    @Test
    public void rankBroadcastsReachTheStartedRankScreen() throws Exception {
        ActivityController<RankActivity> rank = Robolectric.buildActivity(RankActivity.class).setup();

        // The first start loads the rank list; its result arrives as RANK_SUCC.
        long end = System.currentTimeMillis() + 15000;
        // The list load runs off the main thread; idle plus a 20 ms sleep per round gives it time
        // and delivers its result broadcast.
        while (!"排行榜已更新".equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > end) fail("no update toast; latest: " + ShadowToast.getTextOfLatestToast());
            idle();
            Thread.sleep(20);
        }

        broadcast("selvarix.home_data_update.RANK_FAILED");
        assertEquals("排行榜更新失败", ShadowToast.getTextOfLatestToast());
        broadcast("selvarix.home_data_update.RANK_LATEST");
        assertEquals("排行榜已经是最新的了", ShadowToast.getTextOfLatestToast());

        // Stopped, the screen no longer listens.
        rank.pause().stop();
        broadcast("selvarix.home_data_update.RANK_FAILED");
        // broadcast reset the toasts first, so zero means the stopped screen showed none.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
