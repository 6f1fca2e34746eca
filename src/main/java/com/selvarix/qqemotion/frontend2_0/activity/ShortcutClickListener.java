package com.selvarix.qqemotion.frontend2_0.activity;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.recent.activity.RecentActivity;
import com.selvarix.qqemotion.android.search.activity.SearchActivity;
import com.selvarix.qqemotion.android.star.activity.StarActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticModule;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class ShortcutClickListener implements View.OnClickListener {
    final MainActivity2_0 activity;

    ShortcutClickListener(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.banner_layout:
            case R.id.min_search_btn:
                activity.startActivity(new Intent(activity, SearchActivity.class));
                StatisticService.logMainSwitch(activity, activity.expanded, StatisticModule.search);
                break;
            case R.id.min_download_btn:
            case R.id.recent_download_btn:
                activity.startActivity(new Intent(activity, RecentActivity.class));
                StatisticService.logMainSwitch(activity, activity.expanded, StatisticModule.recent);
                break;
            case R.id.min_star_btn:
            case R.id.star_btn:
                activity.startActivity(new Intent(activity, StarActivity.class));
                StatisticService.logMainSwitch(activity, activity.expanded, StatisticModule.collect);
                break;
        }
    }
}
