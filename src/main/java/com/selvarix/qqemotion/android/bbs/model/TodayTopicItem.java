/*
 * A forum list item whose display text puts BbsItem's display argument into the localized
 * today-topic string; all other data lives in BbsItem.
 */
package com.selvarix.qqemotion.android.bbs.model;

import android.content.Context;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

public class TodayTopicItem extends BbsItem {
    public TodayTopicItem(UserProfile author, long publishTime, String clsName, long id, String title) {
        super(author, publishTime, clsName, id, title);
    }

    @Override
    public String getDisplayText(Context context) {
        return context.getString(R.string.bbs_today_topic_text, super.getDisplayArgument());
    }
}
