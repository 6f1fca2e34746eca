/*
 * Parses the follow-feed page response into the follow count, an optional recommended package and
 * the list of feed entries, each built as a FeedItem. The raw JSON object is kept in a field next
 * to the parsed values. The no-argument constructor leaves every field unset, so getFeeds and
 * getRecommend return null.
 */
package com.selvarix.qqemotion.android.concern.feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowFeedPage {
    private PackageSummary recommend;
    private List feeds;
    private int followCount;
    private JSONObject json;

    public FollowFeedPage() {

    }

    public FollowFeedPage(JSONObject jsonObject) throws JSONException {
        this.json = jsonObject;

        followCount = jsonObject.getInt("follow_count");

        // recommend is optional, and when it is absent getRecommend returns null.
        if (jsonObject.has("recommend"))
            parseRecommend(jsonObject.getJSONObject("recommend"));

        // feed_list is required; a missing key throws JSONException and no page is built.
        final JSONArray feedsArray = jsonObject.getJSONArray("feed_list");

        feeds = new ArrayList();

        final int feedCount = feedsArray.length();

        for (int i = 0; i < feedCount; i++) {
            feeds.add(new FeedItem(feedsArray.getJSONObject(i)));
        }
    }

    /**
     * Builds a PackageSummary from id, avatar, name and desc, stores it as recommend and returns
     * it; desc is required here, while the JSON constructor of PackageSummary uses optString.
     */
    public PackageSummary parseRecommend(JSONObject jsonObject) throws JSONException {
        recommend = new PackageSummary(
                jsonObject.getInt("id"),
                jsonObject.getString("avatar"),
                jsonObject.getString("name"),
                jsonObject.getString("desc")
        );
        return recommend;
    }

    public List getFeeds() {
        return feeds;
    }

    public PackageSummary getRecommend() {
        return recommend;
    }

    public int getFollowCount() {
        return followCount;
    }
}
