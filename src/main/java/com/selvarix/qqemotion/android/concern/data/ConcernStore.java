/*
 * Singleton for the followed-content home page. fetchConcern downloads the page and saves its raw
 * JSON text in private SharedPreferences, and loadConcern rebuilds a FollowFeedPage from that
 * text. parseFeedList turns a response's "feed_list" array into FeedItem objects. The cache is a
 * single entry that each save overwrites.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.selvarix.qqemotion.android.concern.feed.FeedItem;
import com.selvarix.qqemotion.android.concern.feed.FollowFeedPage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注内容的数据存取
 */
public class ConcernStore {
    private static final ConcernStore INSTANCE = new ConcernStore();

    private ConcernStore() {

    }

    public static ConcernStore getInstance() {
        return INSTANCE;
    }

    public FollowFeedPage loadConcern(Context context) throws JSONException, ConnectTimeoutException {
        // Before anything is saved, "{}" is parsed, so FollowFeedPage receives an empty object
        // instead of a parse failure.
        String cachedata = context.getSharedPreferences("concern_data", Context.MODE_PRIVATE).getString("concern_result_key", "{}");
        return new FollowFeedPage(new JSONObject(cachedata));
    }

    public void saveConcern(Context context, String data) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("concern_data", Context.MODE_PRIVATE).edit().putString("concern_result_key", data).apply();
    }

    public FollowFeedPage fetchConcern(Context context) throws JSONException, ConnectTimeoutException {
        String rtdata = AccountServiceProvider.getInstance().get(context, "http://mobile.app.example/page/home");
        // Parsing happens before saving, so a reply that is not valid JSON throws and leaves the
        // previous cache in place.
        FollowFeedPage page = new FollowFeedPage(new JSONObject(rtdata));
        saveConcern(context, rtdata);
        return page;
    }

    public List<FeedItem> parseFeedList(Context context, String data) throws JSONException {
        List<FeedItem> items = new ArrayList<>();
        // A missing "feed_list" throws JSONException, and an empty array yields an empty list.
        JSONArray array = new JSONObject(data).getJSONArray("feed_list");
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            object = array.getJSONObject(i);
            items.add(new FeedItem(object));
        }
        return items;
    }
}
