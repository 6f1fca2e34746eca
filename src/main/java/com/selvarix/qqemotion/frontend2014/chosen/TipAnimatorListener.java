/*
 * Drives the tip bar's show-then-hide cycle. When a slide-in starts, it cancels any pending hide
 * and makes the tip visible. When the slide-in ends, it schedules hideTipTask 2000 ms later.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Tip动画的监听器
 */
class TipAnimatorListener extends AnimatorListenerAdapter {
    final ChosenFragment fragment;

    TipAnimatorListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (this.fragment.tipHandler != null) {
            // Dropping the pending hide first means a tip shown again within two seconds stays a
            // full two seconds after the new animation ends.
            this.fragment.tipHandler.removeCallbacks(this.fragment.hideTipTask);
        }
        this.fragment.tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.fragment.tipHandler == null) {
            // The Handler is created lazily on the thread running this callback and is bound to
            // that thread's Looper.
            this.fragment.tipHandler = new Handler();
        }
        this.fragment.tipHandler.postDelayed(this.fragment.hideTipTask, 2000);
    }
}
