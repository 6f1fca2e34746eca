/*
 * Fetches the user's message count from the server and spreads it. The count is written into the
 * cached BbsCounts and announced in two broadcasts. When the reply's is_read flag is true, an
 * extra broadcast is sent and the flag is stored in the private "message" preferences. The task
 * uses the owning MessageCountService as both its Context and its logger.
 */
package com.selvarix.qqemotion.android.bbs.service;

import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.android.bbs.data.BbsInfoCache;
import com.selvarix.qqemotion.android.bbs.model.BbsCounts;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class MessageCountTask implements Runnable{

    final MessageCountService service;

    MessageCountTask(MessageCountService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            String countStr = AccountServiceProvider.getInstance().get(service,
                    "http://mobile.app.example/user/message_num");
            // A null reply skips everything, and an rt of false leaves the cache, preferences and
            // broadcasts untouched.
            if (countStr != null) {
                JSONObject countJson = new JSONObject(countStr);

                if (countJson.getBoolean("rt")) {
                    int count = countJson.getInt("mess_num");

                    // Loads the cached counts, changes only the message count and saves them back,
                    // so the cached post count is kept.
                    BbsInfoCache cache = new BbsInfoCache();
                    BbsCounts counts = cache.load(service);
                    counts.setMessageCount(count);
                    cache.save(service, counts);

                    boolean isRead = countJson.getBoolean("is_read");
                    service.logger.debug("is_red:" + isRead);
                    // The extra broadcast and the preference are written only when is_read is
                    // true; a false value does not clear a stored true.
                    if (isRead) {
                        Intent intent = new Intent("com.selvarix.qq.emotion.HAS_CONCERN_MSG");
                        intent.putExtra("is_read", isRead);
                        service.sendBroadcast(intent);
                        service.getSharedPreferences("message", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("is_read", true)
                                .apply();
                    }

                    // Both broadcasts go out on every reply whose rt is true, each carrying the
                    // same count under msg_count.
                    Intent intent = new Intent("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS");
                    intent.putExtra("msg_count", count);
                    service.sendBroadcast(intent);

                    Intent hasMsgIntent = new Intent("com.selvarix.android.HAS_MSG");
                    hasMsgIntent.putExtra("msg_count",count);
                    service.sendBroadcast(hasMsgIntent);
                }
            }
        } catch (JSONException | ConnectTimeoutException e) {
            e.printStackTrace();
        }
    }
}
