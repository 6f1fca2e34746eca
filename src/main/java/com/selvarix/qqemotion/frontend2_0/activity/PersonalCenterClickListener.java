package com.selvarix.qqemotion.frontend2_0.activity;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticModule;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.user.activity.PersonalCenterActivity;

class PersonalCenterClickListener implements View.OnClickListener {
    final MainActivity2_0 activity;

    PersonalCenterClickListener(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PersonalCenterActivity.class));
        StatisticService.logMainSwitch(activity, activity.expanded, StatisticModule.personal_center);
    }
}
