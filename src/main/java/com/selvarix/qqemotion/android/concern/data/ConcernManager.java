/*
 * Process-wide singleton that queues follow, batch follow, unfollow and follow-then-refresh tasks
 * on one single-thread executor, so they leave the calling thread and run one at a time in
 * submission order. refreshConcern downloads the followed home page and caches it through
 * ConcernStore when "rt" is true. It broadcasts "concern_success" or "concern_fail", and the
 * follow tasks call it after posting.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

/**
 * 用户关注行为数据管理
 */
public class ConcernManager {
    private static final ConcernManager instance = new ConcernManager();
    /**
     * Package-visible so the task classes in this package can log through it, as BatchFollowTask
     * does.
     */
    Logger log = LoggerFactory.getLogger("MyConcernManager");
    private ExecutorService executor;

    private ConcernManager() {
        // With one worker thread, a follow queued before an unfollow of the same id is sent first.
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized ConcernManager getInstance() {
        return instance;
    }

    /**
     * Runs on whatever thread calls it; the tasks call it from the executor thread. It throws
     * JSONException when the body is not valid JSON, and optBoolean treats a missing "rt" as
     * false.
     */
    public void refreshConcern(Context context) throws JSONException, ConnectTimeoutException {
        String rst = AccountServiceProvider.getInstance().get(context, "http://mobile.app.example/page/home");
        log.debug("rst:" + rst);
        // A failed sign-in answers "": that refresh fails as one with no answer ("{}") does.
        JSONObject json = new JSONObject(rst.length() == 0 ? "{}" : rst);
        if (json.optBoolean("rt")) {
            // The raw response text is cached, not the parsed object, so ConcernStore.loadConcern
            // parses it again later.
            ConcernStore.getInstance().saveConcern(context, rst);
            Intent i = new Intent("concern_success");
            context.sendBroadcast(i);
        } else {
            context.sendBroadcast(new Intent("concern_fail"));
        }
    }

    public void follow(Context context, int id) {
        executor.execute(new FollowTask(this, id, context));
    }

    public void followAll(Context context, List<?> followList) {
        executor.execute(new BatchFollowTask(this, followList, context));
    }

    public void cancelFollow(Context context, int id) {
        executor.execute(new CancelFollowTask(this, id, context));
    }

    public void followAndRefresh(Context context, int id) {
        executor.execute(new FollowAndRefreshTask(this, id, context));
    }

}
