package com.selvarix.qqemotion.android.statistics.service;

import static com.selvarix.qqemotion.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selvarix.qqemotion.android.app.EmotionApplication;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.statistics.info.StatisticInfo;
import com.selvarix.qqemotion.testing.ServerRule;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * StatisticService with the app (EmotionApplication) that queues events until the service's
 * StartupEvent and runs its upload cycles, against the replacement server's /collect/action.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Told of every finished upload cycle: the UploadResult the app posts on the bus. */
    public static class Cycles {
        final BlockingQueue<UploadResult> done = new LinkedBlockingQueue<UploadResult>();

        public void onEvent(UploadResult result) {
            done.add(result);
        }
    }

    private final Cycles cycles = new Cycles();
    private EmotionApplication app;
    private ServiceController<StatisticService> controller;

    @Before
    public void setUp() {
        app = (EmotionApplication) RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(cycles);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(cycles);
        if (controller != null) controller.destroy();
        // The bus and the database handles are static: leave neither to the next test.
        StatisticsTests.release(app);
    }

    private StatisticService startService() {
        controller = Robolectric.buildService(StatisticService.class).create();
        return controller.get();
    }

    /** Waits for the end of the next upload cycle. */
    private void awaitCycle() throws InterruptedException {
        assertNotNull("no upload cycle ended", cycles.done.poll(20, TimeUnit.SECONDS));
    }

    /** Runs one upload cycle the way UploadScheduler does every statistic_delay seconds. */
    private void runCycle(StatisticService service) throws InterruptedException {
        EventBus.getDefault().post(new UploadTask(service, service));
        awaitCycle();
    }

    private static List<String> storedActions() {
        List<String> actions = new ArrayList<String>();
        Cursor c = MainDatabaseHelper.database.rawQuery("select action from statistic order by _id", null);
        while (c.moveToNext()) actions.add(c.getString(0));
        c.close();
        return actions;
    }

    @Test
    public void eventsReachTheTableAndGoUpTwentyAtATime() throws Exception {
        // Logged before the service runs: the app holds them until the service's StartupEvent.
        for (int i = 0; i < 25; i++) {
            StatisticService.logEmotionPageView(app, 100 + i);
        }

        StatisticService service = startService();
        // onCreate runs the first cycle at once; the held events are stored meanwhile.
        awaitCycle();
        assertTrue(server.server().statisticRows() <= 20);
        waitFor("the 25 events stored or sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedActions().size() + server.server().statisticRows() == 25;
            }
        });

        while (!storedActions().isEmpty()) {
            int before = server.server().statisticRows();
            runCycle(service);
            int sent = server.server().statisticRows() - before;
            assertTrue("a cycle sent " + sent, sent > 0 && sent <= 20);
        }
        assertEquals(25, server.server().statisticRows());

        // While the service runs, a log call goes straight to the table.
        StatisticService.logBbsNewLike(app);
        waitFor("bbs_new_like stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedActions().contains("bbs_new_like");
            }
        });
    }

    @Test
    public void anUploadTheServerRefusesKeepsTheRows() throws Exception {
        StatisticService service = startService();
        awaitCycle();

        StatisticService.logStartupSplash(app);
        // A row without an action: the server refuses the whole batch.
        EventBus.getDefault().post(new StatisticInfo(app, "", ""));
        waitFor("both rows stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedActions().size() == 2;
            }
        });

        runCycle(service);

        assertEquals(0, server.server().statisticRows());
        assertEquals(2, storedActions().size());
        assertTrue(storedActions().contains("startup_splash"));
    }
}
