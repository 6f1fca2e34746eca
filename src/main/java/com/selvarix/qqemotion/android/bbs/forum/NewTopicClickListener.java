/*
 * Opens the new-topic screen from the forum home tab's send button, passing -1 as the id argument,
 * then logs the home new-topic button statistic.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.activity.NewTopicActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class NewTopicClickListener implements View.OnClickListener {
    final ForumTabFragment fragment;

    NewTopicClickListener(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(NewTopicActivity.createIntent(fragment.getActivity(), -1L));
        StatisticService.logBbsNewTopicButtonHome(fragment.getActivity());
    }
}
