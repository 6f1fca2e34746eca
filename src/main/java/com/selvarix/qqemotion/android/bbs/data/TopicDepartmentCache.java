/*
 * Stores the ForumTopic department list as one JSON array string in a private SharedPreferences
 * file and reads it back; findDepartment searches that stored list by id. Each save replaces the
 * whole list.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.qqemotion.android.bbs.model.ForumTopic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicDepartmentCache {

    private static final String SP_NAME = "spTopicDepartment";
    private static final String KEY_TOPIC_DEPARTMENT_LIST = "topicDepartmentList";

    /**
     * Re-parses the entire stored list on every call and returns the first entry with a matching
     * id; no match, or stored JSON that fails to parse, yields null.
     */
    public ForumTopic findDepartment(Context context, long departmentId) {
        try {
            List<ForumTopic> departments = loadDepartments(context);
            for (ForumTopic department : departments) {
                if (department.getId() == departmentId) {
                    return department;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<ForumTopic> loadDepartments(Context context) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The "[]" default means that when nothing has been saved yet the result is an empty list,
        // not an exception.
        String jsonString = preferences.getString(KEY_TOPIC_DEPARTMENT_LIST, "[]");
        JSONArray array = new JSONArray(jsonString);
        int count = array.length();
        List<ForumTopic> list = new ArrayList<ForumTopic>(count);
        for (int i = 0; i < count; i++) {
            list.add(new ForumTopic(array.getJSONObject(i)));
        }
        return list;
    }

    public void saveDepartments(Context context, List<ForumTopic> departments) throws JSONException {
        JSONArray array = new JSONArray();
        for (ForumTopic department : departments) {
            array.put(department.toJson());
        }

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following load in the same process sees the new list.
        preferences.edit().putString(KEY_TOPIC_DEPARTMENT_LIST, array.toString()).apply();
    }
}
