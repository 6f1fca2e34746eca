/*
 * Holds one comment on a forum post: its id, commenter profile, publish time, floor number,
 * attached emotion image names and text. It can be parsed from server JSON. Emotions are read by
 * index in three forms: the raw name, a full image address and a thumbnail address, each null when
 * the array is null or the index is at or past its end.
 */
package com.selvarix.qqemotion.android.bbs.model;

import android.content.res.Resources;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostComment {
    private final long id;
    private final UserProfile author;
    private final long publishTime;
    private final int floor;
    private final String[] emotions;
    private final String content;

    public PostComment(long id, UserProfile author, long publishTime, int floor, String[] emotions, String content) {
        this.id = id;
        this.author = author;
        this.publishTime = publishTime;
        this.floor = floor;
        this.emotions = emotions;
        this.content = content;
    }

    /**
     * The commenter_info object is looked up once for each profile field. Every key is required,
     * so an absent one throws JSONException.
     */
    public PostComment(JSONObject commentJson) throws JSONException {
        this(
                commentJson.getLong("id"),
                new UserProfile(
                        commentJson.getJSONObject("commenter_info").getLong("id"),
                        commentJson.getJSONObject("commenter_info").getString("name"),
                        commentJson.getJSONObject("commenter_info").getString("avatar")),
                commentJson.getLong("publish_time"),
                commentJson.getInt("floor"),
                parseEmotions(commentJson.getJSONArray("emotions")),
                commentJson.getString("content")
        );
    }

    /**
     * Copies the names in order into a same-length array; an empty JSON array gives a zero-length
     * array, not null.
     */
    private static String[] parseEmotions(JSONArray emotionUrls) throws JSONException {
        int emotionCount = emotionUrls.length();
        String[] result = new String[emotionCount];
        for (int i = 0; i < emotionCount; i++) {
            result[i] = emotionUrls.getString(i);
        }
        return result;
    }

    public long getId() {
        return id;
    }

    /**
     * Checks only the upper bound; for example, with two emotions, index 2 or 3 returns null.
     */
    public String getEmotion(int index) {
        if (emotions == null || index >= emotions.length) return null;
        else return emotions[index];
    }

    /**
     * The floor number fills the integer placeholder of the localized floor format.
     */
    public String getFloorLabel(Resources resources) {
        return String.format(resources.getString(R.string.bbs_floor_format), floor);
    }

    public UserProfile getAuthor() {
        return author;
    }

    public String getEmotionUrl(int index) {
        if (emotions == null || index >= emotions.length) return null;
        else return "http://pic.app.example/" + emotions[index];
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Built on getEmotionUrl, so the same null cases apply; the fixed thumbnail suffix is appended
     * to the full address.
     */
    public String getEmotionThumbnailUrl(int index) {
        String url = getEmotionUrl(index);
        return url == null ? null : url + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
    }

    public String[] getEmotions() {
        return emotions;
    }

    public String getContent() {
        return content;
    }
}
