package com.selvarix.qqemotion.frontend2_0.activity;

import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticModule;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class OpenDrawerClickListener implements View.OnClickListener {
    final MainActivity2_0 activity;

    OpenDrawerClickListener(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatisticService.logMainSwitch(activity, false, StatisticModule.btn_open);
        activity.snapTarget = activity.expandedY;
        activity.snapDistance = activity.snapTarget - activity.contentY;
        activity.animStartTime = System.currentTimeMillis();
        activity.startSnapAnimation();
    }
}
