/*
 * Opens the rank screen when the header's rank area is tapped, and records the tap through the
 * statistics service.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.rank.activity.RankActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class RankClickListener implements View.OnClickListener {

    final ClassifyFragment owner;

    RankClickListener(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner.getActivity(), RankActivity.class));
        StatisticService.logClsRankTitle(owner.getActivity());
    }
}
