package com.selvarix.qqemotion.ad;

import com.baidu.mobads.SplashAdListener;

/**
 * What the splash ad reports: the main screen opens when the ad is dismissed or fails; a click is
 * remembered so the main screen opens when the user comes back.
 */
class SplashListener implements SplashAdListener {
    final AdActivity activity;

    SplashListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdPresent() {
        AdActivity.log.debug("ad present");
    }

    @Override
    public void onAdDismissed() {
        activity.tryEnterMain();
    }

    @Override
    public void onAdFailed(String reason) {
        AdActivity.log.debug("ad failed: " + reason);
        activity.enterMain();
    }

    @Override
    public void onAdClick() {
        activity.adClicked = true;
    }
}
