package com.selvarix.qqemotion.frontend2_0.activity;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

import com.umeng.analytics.MobclickAgent;

class TabPageChangeListener extends SimpleOnPageChangeListener {
    final MainActivity2_0 activity;

    TabPageChangeListener(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (MainTab.values()[position] == MainTab.bbs) {
            MobclickAgent.onEvent(activity, "pageUpload");
        }
        activity.selectTab(position);
    }
}
