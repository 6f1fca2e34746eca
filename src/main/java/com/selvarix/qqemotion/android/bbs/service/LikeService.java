/*
 * Sends a like for a forum post in the background. sendLike puts the post id into an Intent and
 * starts this IntentService. On the service's worker thread, the like address is built from the id
 * and posted through AccountServiceProvider, and a new-like statistic is recorded when the reply's
 * rt flag is true.
 */
package com.selvarix.qqemotion.android.bbs.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.slf4j.Logger;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端异步发送喜欢请求
 */
public class LikeService extends IntentService {
    public LikeService() {
        super("LikeService");
    }

    /**
     * Returns at once; the request runs later on the service's worker thread.
     */
    public static void sendLike(Context context,long topicId){
        Intent intent = new Intent(context,LikeService.class);
        intent.putExtra("topicId",topicId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 is the default when the extra is absent, and the positive check below skips it along
        // with zero.
        long topicId = intent.getLongExtra("topicId",-1);
        logger.debug("send like: " + topicId);
        if (topicId>0){
            String url = Uri.parse("http://mobile.app.example/bbs/post").buildUpon()
                    .appendPath(String.valueOf(topicId))
                    .appendPath("like")
                    .build().toString();

            try {
                String result = AccountServiceProvider.getInstance().post(this,url,null);
                JSONObject resultJson = new JSONObject(result);
                // A reply that is not JSON or has no rt key throws JSONException, which is printed
                // and not retried.
                if (resultJson.getBoolean("rt")){
                    StatisticService.logBbsNewLike(this);
                }
                logger.debug(topicId + " like result: " + result);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    private static final Logger logger = LoggerFactory.getLogger("LikeService");
}
