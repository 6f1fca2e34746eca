/*
 * Persists the topic-home list of BbsPost2 as a single JSON array string under one key in a
 * private SharedPreferences file and rebuilds the list from it; each save overwrites the previous
 * list.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicHomeCache {

    private static final String SP_NAME = "topic";
    private static final String KEY_TOPIC_HOME = "topicHome";

    public List<BbsPost2> loadTopicHome(Context context) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // With no saved value the "[]" default gives an empty list; a stored element that is not a
        // JSON object makes the whole load throw JSONException.
        String value = preferences.getString(KEY_TOPIC_HOME, "[]");
        JSONArray array = new JSONArray(value);
        int count = array.length();
        List<BbsPost2> list = new ArrayList<BbsPost2>(count);
        for (int i = 0; i < count; i++) {
            BbsPost2 topic = new BbsPost2(array.getJSONObject(i));
            list.add(topic);
        }
        return list;
    }

    public void saveTopicHome(Context context, List<BbsPost2> topics) throws JSONException {
        JSONArray array = new JSONArray();
        for (BbsPost2 topic : topics) {
            array.put(topic.toJson());
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TOPIC_HOME, array.toString())
                .apply();
    }
}
