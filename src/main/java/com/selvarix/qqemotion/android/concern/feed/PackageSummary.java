package com.selvarix.qqemotion.android.concern.feed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommended package shown on the follow page, and one suggested page of p_list.
 */
public class PackageSummary {
    private int id;
    private String avatar;
    private String name;
    private String desc;
    /**
     * Starts false and changes only through setSelected. The no-arg constructor leaves the other
     * fields null or zero.
     */
    private boolean selected = false;

    public PackageSummary() {

    }

    /**
     * A p_list entry: id, avatar, name, desc. It starts unselected.
     */
    public PackageSummary(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getInt("id"), jsonObject.getString("avatar"), jsonObject.getString("name"), jsonObject.optString("desc"));
    }

    public PackageSummary(int id, String avatar, String name, String desc) {
        this.id = id;
        this.avatar = avatar;
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }
}
