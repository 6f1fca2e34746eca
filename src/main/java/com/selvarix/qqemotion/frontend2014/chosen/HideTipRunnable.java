/*
 * TipAnimatorListener posts this on the tip handler 2000 ms after the tip has slid in. It slides
 * tipView out upward over 800 ms and hands the animation's end to HideTipEndListener.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.selvarix.qqemotion.frontend2_0.animation.AnimationType;
import com.selvarix.qqemotion.frontend2_0.animation.AnimatorStarter;

/**
 * 隐藏提示条
 */
class HideTipRunnable implements Runnable {
    final ChosenFragment fragment;

    HideTipRunnable(ChosenFragment chosenFragment) {
        fragment = chosenFragment;
    }

    @Override
    public void run() {
        AnimatorStarter.builder(AnimationType.SlideOutUp).duration(800).interpolator(new AccelerateDecelerateInterpolator()).listener(new HideTipEndListener(this)).start(fragment.tipView);

    }
}
