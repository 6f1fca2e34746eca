package com.selvarix.qqemotion.android.emotion.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One related page of a package or a search result ("page_list" element): its id, name and image
 * key, read from "id", "name" and "avatar".
 */
public class EmotionItem {

    private final long id;
    private final String name;
    private final String imageKey;

    public EmotionItem(JSONObject json) throws JSONException {
        this.id = json.getLong("id");
        this.name = json.getString("name");
        this.imageKey = json.optString("avatar");
    }

    /**
     * Boxed, because callers put it in a view tag and read it back with a (Long) cast.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageKey() {
        return imageKey;
    }
}
