package com.selvarix.qqemotion.android.statistics.service;

import static org.junit.Assert.assertTrue;

import com.selvarix.qqemotion.android.app.EmotionApplication;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * For tests that run the statistics pipeline with the app (EmotionApplication).
 */
public final class StatisticsTests {

    private StatisticsTests() {
    }

    /** Counts down at the end of an upload cycle. */
    public static class CycleEnd {
        final CountDownLatch ended = new CountDownLatch(1);

        public void onEvent(UploadResult result) {
            ended.countDown();
        }
    }

    /**
     * Starts StatisticService the way the system would and waits until the upload cycle its
     * onCreate runs at once has ended, so rows stored from here on stay until the next cycle.
     */
    public static ServiceController<StatisticService> startService() throws InterruptedException {
        CycleEnd first = new CycleEnd();
        EventBus.getDefault().register(first);
        try {
            ServiceController<StatisticService> controller = Robolectric.buildService(StatisticService.class).create();
            assertTrue("the first upload cycle never ended", first.ended.await(20, TimeUnit.SECONDS));
            return controller;
        } finally {
            EventBus.getDefault().unregister(first);
        }
    }

    /** The bus and the database handles are static: leaves neither to the next test. */
    public static void release(EmotionApplication app) {
        if (EventBus.getDefault().isRegistered(app)) EventBus.getDefault().unregister(app);
        MainDatabaseHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database.close();
        SearchDictionaryHelper.database = null;
    }
}
