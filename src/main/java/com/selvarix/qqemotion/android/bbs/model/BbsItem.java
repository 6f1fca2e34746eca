package com.selvarix.qqemotion.android.bbs.model;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

/**
 * One row of "my messages": who did something, when, in which department, on which post. The
 * subclasses word the action.
 */
public abstract class BbsItem {
    private final UserProfile user;
    private final long publishTime;
    private final String clsName;
    private final long id;
    private final String title;

    public BbsItem(UserProfile user, long publishTime, String clsName, long id, String title) {
        this.user = user;
        this.publishTime = publishTime;
        this.clsName = clsName;
        this.id = id;
        this.title = title;
    }

    public abstract String getDisplayText(Context context);

    /**
     * The department name, filled into the display text.
     */
    protected String getDisplayArgument() {
        return clsName;
    }

    public UserProfile getUser() {
        return user;
    }

    public String getTime() {
        return TextUtils2.getRelativeTime(publishTime);
    }

    /**
     * The post's id.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
