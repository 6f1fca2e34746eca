package com.selvarix.qqemotion.frontend2_0.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final MainActivity2_0 activity;
    final int index;

    TabClickListener(MainActivity2_0 activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == activity.currentTab) {//发送刷新消息
            activity.sendTabRefresh(index);
        } else {//切换到该标签
            activity.selectTab(index);
            activity.viewPager.setCurrentItem(index);
        }
    }
}
