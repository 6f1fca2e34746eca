/*
 * Starts the unread-count service under Robolectric with the ServerRule's server running. It waits
 * until the service has sent its first unread broadcast. It then checks that a count of 2 reached
 * both recorded broadcasts and the BBS info cache.
 */
package com.selvarix.qqemotion.android.bbs.service;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvarix.qqemotion.android.bbs.data.BbsInfoCache;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The unread poll the main screen runs: it keeps the count and tells the screen's dots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCountServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the last recorded broadcast with that action, or null if there is none. A later
     * match overwrites an earlier one, so a repeated poll yields its newest intent.
     */
    private Intent broadcast(String action) {
        Intent found = null;
        // a copy: the service thread may still be sending
        for (Intent intent : new ArrayList<Intent>(shadowOf((Application) context()).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void pollsTheUnreadCountAndTellsTheMainScreen() {
        // Only create() is run and no start command is sent, so the polling must begin from
        // onCreate alone for the wait below to end.
        ServiceController<MessageCountService> controller = Robolectric.buildService(MessageCountService.class).create();

        waitFor("the unread count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broadcast("com.selvarix.android.HAS_MSG") != null;
            }
        });
        // The service is destroyed as soon as the first unread broadcast is recorded. The checks
        // that follow read what was recorded up to then.
        controller.destroy();

        // Using -1 as the default makes a missing msg_count extra fail the check rather than read
        // as zero.
        assertEquals(2, broadcast("com.selvarix.android.HAS_MSG").getIntExtra("msg_count", -1));
        assertEquals(2, broadcast("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS").getIntExtra("msg_count", -1));
        // The count is also persisted: a new BbsInfoCache reads it back from the context.
        assertEquals(2, new BbsInfoCache().load(context()).getMessageCount());
    }
}
