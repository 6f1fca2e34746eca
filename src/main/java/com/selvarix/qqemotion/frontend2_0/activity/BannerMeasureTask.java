package com.selvarix.qqemotion.frontend2_0.activity;

class BannerMeasureTask implements Runnable{
    final MainActivity2_0 activity;

    BannerMeasureTask(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bannerTop = activity.bannerView.getTop();
        activity.bannerBottom = activity.bannerView.getBottom();
    }
}
