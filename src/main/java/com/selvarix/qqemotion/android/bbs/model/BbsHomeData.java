/*
 * Gathers what the forum home screen shows: the user's profile, their post and message counts, the
 * topic categories and the hot posts. It is built either from ready parts or from a server JSON
 * object whose user_info, cls_lists and hot_lists entries become UserProfile, BbsCounts,
 * ForumTopic and BbsPost2 objects. readInitDataAsset returns JSON text from a bundled asset, and
 * loadUser can later replace the profile with the cached current user.
 */
package com.selvarix.qqemotion.android.bbs.model;

import android.content.Context;

import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsHomeData {
    private UserProfile user;
    /**
     * Raw lists: when built from JSON, topics holds ForumTopic entries and hotTopics holds
     * BbsPost2 entries; the other constructor keeps whatever the caller passes.
     */
    private List topics;
    private BbsCounts counts;
    private List hotTopics;

    public BbsHomeData(UserProfile user, BbsCounts counts, List topics, List hotTopics) {
        this.user = user;
        this.counts = counts;
        this.topics = topics;
        this.hotTopics = hotTopics;
    }

    /**
     * Every key is read with a throwing getter, so a missing or mistyped field anywhere aborts the
     * whole parse with JSONException. Both the profile and the counts come from the same user_info
     * object.
     */
    public BbsHomeData(JSONObject json) throws JSONException {
        JSONObject user = json.getJSONObject("user_info");
        this.user = new UserProfile(user.getString("name"), user.getString("avatar"));
        this.counts = new BbsCounts(user.getInt("post_num"), user.getInt("mess_num"));

        JSONArray topicJsonArray = json.getJSONArray("cls_lists");
        int topicCount = topicJsonArray.length();
        // Sized to the array length; an empty array gives an empty list, not null.
        topics = new ArrayList(topicCount);
        for (int i = 0; i < topicCount; i++) {
            topics.add(new ForumTopic(topicJsonArray.getJSONObject(i)));
        }

        JSONArray hotTopicArray = json.getJSONArray("hot_lists");
        int hotTopicCount = hotTopicArray.length();
        hotTopics = new ArrayList(hotTopicCount);
        for (int i = 0; i < hotTopicCount; i++) {
            hotTopics.add(new BbsPost2(hotTopicArray.getJSONObject(i)));
        }
    }

    private static final String DEFAULT_INIT_DATA = "{}";


    /**
     * Only the first line of the asset is returned, so the bundled data must be single-line JSON.
     * If opening or reading fails, the "{}" default is returned; an asset with no lines yields
     * null from readLine.
     */
    public static String readInitDataAsset(Context context) {
        String result = DEFAULT_INIT_DATA;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("NewBBSInitData")));
            result = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public UserProfile getUser() {
        return user;
    }

    /**
     * Replaces the stored profile with the one from CurrentUserCache, so later getUser calls
     * return the cached user instead of the parsed one.
     */
    public UserProfile loadUser(Context context) {
        user = new CurrentUserCache().getCurrentUser(context);
        return user;
    }

    public List getTopics() {
        return topics;
    }

    public BbsCounts getCounts() {
        return counts;
    }

    public List getHotTopics() {
        return hotTopics;
    }
}
