package com.selvarix.qqemotion.android.concern.feed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page in the follow lists (follow_list or unfollow_list). checked starts as whether the page
 * is followed, so followed rows show a ticked box.
 */
public class ConcernItem {
    private final int id;
    private final String title;
    private final String subtitle;
    private final String iconPath;
    private final boolean checked;

    public ConcernItem(JSONObject jsonObject, boolean isFollow) throws JSONException {
        id = jsonObject.getInt("id");
        title = jsonObject.getString("name");
        subtitle = jsonObject.optString("desc");
        iconPath = jsonObject.optString("avatar");
        checked = isFollow;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconPath() {
        return iconPath;
    }

    public boolean isChecked() {
        return checked;
    }
}
