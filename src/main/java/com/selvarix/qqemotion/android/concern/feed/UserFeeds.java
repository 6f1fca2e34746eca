/*
 * Parses one user's feed page into the avatar path, name, total feed count, follow flag and the
 * feed_list entries, each built as a FeedModel. Later pages are appended with addFeeds, and
 * toggleFollow flips the local follow flag.
 */
package com.selvarix.qqemotion.android.concern.feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeeds {
    private final String avatarPath;
    private final String name;
    private final int feedCount;
    private boolean followed;
    private final List feeds; // <FeedModel>

    public UserFeeds(JSONObject jsonObject) throws JSONException {
        avatarPath = jsonObject.getString("avatar");
        name = jsonObject.getString("name");
        feedCount = jsonObject.getInt("feed_count");
        followed = jsonObject.getBoolean("is_followed");

        final JSONArray feedArray = jsonObject.getJSONArray("feed_list");
        final int count = feedArray.length();
        // Sized to the entry count; any bad entry throws JSONException and no object is built.
        List feedList = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            feedList.add(new FeedModel(feedArray.getJSONObject(i)));
        }
        feeds = feedList;
    }

    /**
     * Appends the stored avatar path to a fixed image host prefix.
     */
    public String getAvatarUrl() {
        return "http://pic.feedapp.example/"+avatarPath;
    }

    /**
     * Appends in order to the same list that getFeeds returns, while feedCount keeps the value
     * from the first parse.
     */
    public void addFeeds(List newFeeds) {
        feeds.addAll(newFeeds);
    }

    public String getName() {
        return name;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public List getFeeds() {
        return feeds;
    }

    /**
     * 切换关注状态
     * @return 切换后是否已关注
     */
    public boolean toggleFollow() {
        followed=!followed;
        return followed;
    }
}
