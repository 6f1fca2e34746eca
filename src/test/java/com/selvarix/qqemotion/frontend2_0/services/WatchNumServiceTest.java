/*
 * Checks that WatchNumService sends its queued counts to the backend. The test first reads the
 * current view counts. It then starts the service with four intents: kind 0 for package views, 1
 * for forum post views and 2 for a share. It waits in real time until the service's three id
 * queues are empty, then reads the counts again. Views are checked as differences from the first
 * readings, so the stub's starting values do not matter. Shares are read by adding one more share
 * and subtracting it.
 */
package com.selvarix.qqemotion.frontend2_0.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.testing.ServerRule;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * WatchNumService posts the queued package views, forum post views and the package share to the
 * server on its 10 s tick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchNumServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Goes through the app's AccountServiceProvider client against the stub, and parses the reply
     * as one JSON object.
     */
    private JSONObject get(String url) throws Exception {
        return new JSONObject(AccountServiceProvider.getInstance().get(context, url));
    }

    private int packageWatches(int aid) throws Exception {
        return get("http://mobile.sticker-app.example/package/" + aid + "/").getInt("w");
    }

    /** watch_num of a forum post, read from the all-posts department (reading it there counts no view). */
    private int postWatches(long id) throws Exception {
        // Department 1 lists all posts, and both the pinned top_posts and the regular post_list
        // are searched for the id.
        JSONObject all = get("http://dt.forum-backend.example/bbs/classify/1");
        for (String key : new String[]{"top_posts", "post_list"}) {
            JSONArray posts = all.getJSONArray(key);
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getLong("id") == id) return posts.getJSONObject(i).getInt("watch_num");
            }
        }
        throw new AssertionError("no post " + id);
    }

    /** The share count after one more share of aid, so the shares before are that minus one. */
    private int sharesBefore(int aid) throws Exception {
        // The share endpoint replies with the new total, so removing this call's own share leaves
        // the count before it, e.g. share_count 2 gives 1.
        AjaxParams params = new AjaxParams();
        params.put("pid", String.valueOf(aid));
        return new JSONObject(AccountServiceProvider.getInstance().post(context, "http://mobile.sticker-app.example/package/share", params))
                .getInt("share_count") - 1;
    }

    @Test
    public void queuedViewsAndSharesArePostedOnTheTick() throws Exception {
        int watches101 = packageWatches(101);
        int watches102 = packageWatches(102);
        int post1001 = postWatches(1001);

        // What EmotionContentFragment (views) and DetailClickListener (share to Moments) start.
        ServiceController<WatchNumService> controller = Robolectric.buildService(WatchNumService.class,
                WatchNumService.createIntent(context, 0, new int[]{101, 102})).create().startCommand(0, 1);
        // Package 101 is queued twice and 102 once, so their view counts must rise by 2 and 1;
        // start ids 1 to 4 are distinct as on a device.
        controller.withIntent(WatchNumService.createIntent(context, 0, new int[]{101})).startCommand(0, 2);
        controller.withIntent(WatchNumService.createIntent(context, 1, new int[]{1001})).startCommand(0, 3);
        controller.withIntent(WatchNumService.createIntent(context, 2, new int[]{103})).startCommand(0, 4);
        WatchNumService service = controller.get();

        long end = System.currentTimeMillis() + 20000;
        // The service empties its queues on its own background tick, so the loop polls them for up
        // to 20 s of real time.
        while (!service.packageIds.isEmpty() || !service.bbsIds.isEmpty() || !service.momentIds.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("the queues were not sent");
            Thread.sleep(100);
        }
        controller.destroy();

        assertEquals(watches101 + 2, packageWatches(101));
        assertEquals(watches102 + 1, packageWatches(102));
        assertEquals(post1001 + 1, postWatches(1001));
        // The service's one share of 103 must be the only one counted once the probe share is
        // taken off.
        assertEquals(1, sharesBefore(103));
    }
}
