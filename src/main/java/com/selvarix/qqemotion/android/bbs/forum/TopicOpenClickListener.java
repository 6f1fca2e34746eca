/*
 * Opens TopicDetailActivity for the tapped topic in the department list. The clicked view's tag
 * must be a ViewHolder2, and its postId picks the topic.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;

class TopicOpenClickListener implements View.OnClickListener {

    final DepartmentTopicFragment fragment;

    TopicOpenClickListener(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ViewHolder2 holder = (ViewHolder2) v.getTag();
        long postId = holder.postId;
        fragment.getActivity().startActivity(TopicDetailActivity.createIntent(fragment.getActivity(), postId));
    }
}
