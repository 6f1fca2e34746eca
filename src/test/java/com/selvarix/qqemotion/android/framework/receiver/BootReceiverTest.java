/*
 * Sends the boot-completed broadcast to the application and checks its two effects. The first is a
 * push registration whose device token reaches a started DeviceTokenService intent. The second is
 * exactly one startup_boot row in the statistic table. The StatisticService controller is
 * destroyed before StatisticsTests.release in tearDown.
 */
package com.selvarix.qqemotion.android.framework.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.selvarix.qqemotion.android.app.EmotionApplication;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.push.DeviceTokenService;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticsTests;
import com.umeng.message.UmengRegistrar;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The boot broadcast, delivered to the manifest's BootReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final EmotionApplication app = (EmotionApplication) RuntimeEnvironment.getApplication();
    private ServiceController<StatisticService> statistics;

    @After
    public void tearDown() {
        if (statistics != null) statistics.destroy();
        StatisticsTests.release(app);
    }

    /**
     * Counts startup_boot rows through the shared database handle, closing the cursor so each poll
     * releases it.
     */
    private static int storedBootStartups() {
        Cursor c = MainDatabaseHelper.database.rawQuery("select count(*) from statistic where action='startup_boot'", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void bootCountsAStartupAndRegistersPush() throws Exception {
        statistics = StatisticsTests.startService();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Advances the paused main looper by 20 ms so the receiver and whatever it posts run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        // Push registered: a device token, handed to DeviceTokenService to send.
        String token = UmengRegistrar.getRegistrationId(app);
        assertNotNull(token);
        // Started services come back in start order; the loop discards entries until the
        // DeviceTokenService intent and ends on null if none was started, which the next assertion
        // catches.
        Intent sent = shadowOf(app).getNextStartedService();
        // The app started StatisticService first.
        while (sent != null && !DeviceTokenService.class.getName().equals(sent.getComponent().getClassName())) {
            sent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(sent);
        assertEquals(token, sent.getStringExtra("deviceToken"));

        // The row can appear after the broadcast, so the test polls every 20 ms for up to 15
        // seconds; the final equality with 1 also rules out a second stored boot startup.
        long end = System.currentTimeMillis() + 15000;
        while (storedBootStartups() == 0) {
            if (System.currentTimeMillis() > end) fail("startup_boot never stored");
            Thread.sleep(20);
        }
        assertEquals(1, storedBootStartups());
    }
}
