// Stand-in for Baidu's SplashAd: there is no ad service, so it never shows an ad. Right after it is
// made it reports the failure on the main thread: listener.onAdFailed("no ad").
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, ViewGroup adsParent, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no ad");
                }
            });
        }
    }
}
