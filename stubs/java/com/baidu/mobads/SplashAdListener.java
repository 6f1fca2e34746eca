// Stand-in for Baidu's SplashAdListener: what a SplashAd reports (the stand-in only ever reports
// onAdFailed).
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
