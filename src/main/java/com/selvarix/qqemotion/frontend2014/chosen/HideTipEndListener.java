/*
 * Runs when the tip's slide-out animation ends: it sets the fragment's loading flag, which also
 * refreshes the adapter, and then makes the tip invisible.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class HideTipEndListener extends AnimatorListenerAdapter {
    final HideTipRunnable runnable;

    HideTipEndListener(HideTipRunnable hideTipRunnable) {
        runnable = hideTipRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        runnable.fragment.setLoadingFlag(true);
        runnable.fragment.tipView.setVisibility(View.INVISIBLE);
    }
}
