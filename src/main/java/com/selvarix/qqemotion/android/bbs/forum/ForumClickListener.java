/*
 * Dispatches clicks from the forum tab's header, topic rows and hot-post rows by view id, and it
 * is one instance shared by all those views. Row views carry data in their tags that the adapter
 * sets while binding. Topic rows open the department screen, hot posts open the detail screen and
 * log a statistic. Header controls pick an avatar, rename, or open the user's topics or messages.
 * Ids not listed fall through and do nothing.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.activity.BBSDepartmentActivity;
import com.selvarix.qqemotion.android.bbs.activity.MyMessageActivity;
import com.selvarix.qqemotion.android.bbs.activity.MyTopicListActivity;
import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.bbs.view.ItemHolder;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class ForumClickListener implements View.OnClickListener {
    final ForumTabFragment fragment;

    ForumClickListener(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_topic_layout:
                Object tag = v.getTag();
                // The adapter tags this layout with the row's ForumTopic on every bind, so the
                // cast depends on that tag.
                ForumTopic topic = (ForumTopic) tag;
                BBSDepartmentActivity.start(fragment.getActivity(), topic.getId());
                break;
            case R.id.item_linearlayout:
                // The tag here is the ItemHolder the adapter stores on a hot-post row, whose item
                // field is refreshed on every bind.
                ItemHolder holder = (ItemHolder) v.getTag();
                BbsPost2 post = holder.item;
                fragment.startActivity(TopicDetailActivity.createIntent(fragment.getActivity(), post.getId()));
                StatisticService.logBbsHotTopic(fragment.getActivity(), post.getId());
                break;
            case R.id.avatar:
                fragment.pickImage();
                break;
            // The label and the name itself both open the rename dialog.
            case R.id.name_label:
            case R.id.name:
                fragment.showChangeUserNameDialog();
                break;
            case R.id.like:
                // The like layout is tagged with its post by the adapter, so the handler can find
                // which post was liked.
                fragment.onLikeClicked((LinearLayout) v);
                break;
            case R.id.my_topics:
                fragment.startActivity(new Intent(fragment.getActivity(), MyTopicListActivity.class));
                StatisticService.logBbsEnterMyTopic(fragment.getActivity());
                break;
            case R.id.my_messages:
                fragment.startActivity(new Intent(fragment.getActivity(), MyMessageActivity.class));
                StatisticService.logBbsEnterMyMessage(fragment.getActivity());
                break;
        }
    }
}
