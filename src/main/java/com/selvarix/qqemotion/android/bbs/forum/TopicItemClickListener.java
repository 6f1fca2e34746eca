/*
 * Opens the topic's images through the fragment when the topic row is tapped, passing the
 * localized topic title, the image array and the author's user id. TopicDetailAdapter creates one
 * for each bind, with that row's topic and author.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

class TopicItemClickListener implements View.OnClickListener {

    final TopicDetailAdapter adapter;

    final BbsPost2 topic;

    final UserProfile user;

    TopicItemClickListener(TopicDetailAdapter adapter, BbsPost2 topic, UserProfile user) {
        this.adapter = adapter;
        this.topic = topic;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        adapter.topicFragment.showTopicImages(adapter.topicFragment.getResources().getString(R.string.topic), topic.getImages(), user.getUserId());
    }
}
