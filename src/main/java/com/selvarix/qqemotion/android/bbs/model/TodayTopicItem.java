package com.selvarix.qqemotion.android.bbs.model;

import android.content.Context;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

public class TodayTopicItem extends BbsItem {
    public TodayTopicItem(UserProfile author, long id, String content, long publishTime, String coverUrl) {
        super(author, id, content, publishTime, coverUrl);
    }

    @Override
    public String getDisplayText(Context context) {
        return context.getString(R.string.bbs_today_topic_text, super.getDisplayArgument());
    }
}
