/*
 * Represents one forum topic category: its id, title, description, cover image name, count of new
 * posts today and an is_all flag. It converts to and from JSON with the same six keys, so toJson
 * output can be passed back into the JSON constructor.
 */
package com.selvarix.qqemotion.android.bbs.model;

import android.content.res.Resources;

import com.selvarix.qqemotion.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopic {
    public ForumTopic(long id, String title, int todayNum, String description, String cover, boolean isAll) {
        this.id = id;
        this.title = title;
        this.todayNum = todayNum;
        this.description = description;
        this.cover = cover;
        this.isAll = isAll;
    }

    public ForumTopic(JSONObject json) throws JSONException {
        // All six keys are required; any absent or mistyped value throws JSONException.
        this(json.getLong("id"), json.getString("title"), json.getInt("today_num"), json.getString("desc"), json.getString("cover"), json.getBoolean("is_all"));
    }

    private boolean isAll;

    /**
     * String.format fills the localized resource string, so that string must hold one integer
     * placeholder; for example, 5 is put into that placeholder.
     */
    public static String formatTodayNum(Resources resources, int todayNum) {
        return String.format(resources.getString(R.string.bbs_today_new), todayNum);
    }

    public boolean isAll() {
        return isAll;
    }

    private String cover;

    private String description;

    private int todayNum;

    private String title;

    private long id;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTodayNum() {
        return todayNum;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The cover is stored as a relative name and gets the fixed image host prefix only here, so
     * toJson writes the relative form.
     */
    public String getCoverUrl() {
        return "http://pic.app.example/" + cover;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", this.id);
        json.put("title", this.title);
        json.put("today_num", this.todayNum);
        json.put("desc", this.description);
        json.put("cover", this.cover);
        json.put("is_all", this.isAll);

        return json;
    }
}
