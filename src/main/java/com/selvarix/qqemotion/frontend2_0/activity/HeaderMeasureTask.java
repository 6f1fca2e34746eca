package com.selvarix.qqemotion.frontend2_0.activity;

class HeaderMeasureTask implements Runnable {
    final MainActivity2_0 activity;

    HeaderMeasureTask(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //获取初始状态下标题的顶部和底部位置
        activity.headerTop = activity.headerView.getTop();
        activity.headerBottom = activity.headerView.getBottom();
    }
}
