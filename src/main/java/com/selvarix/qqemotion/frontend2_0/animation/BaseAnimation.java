/*
 * Base for view animations built on a nineoldandroids AnimatorSet. playOn restores the view to a
 * neutral transform and lets the subclass add its property animators to the set, the setters
 * configure the set, and start runs it. Duration is kept in a field and applied only when run
 * starts the set. Interpolator, listeners and start delay go to the set at once.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseAnimation {

    private long duration = 1000;
    /**
     * Shared with subclasses through getBuilder; each animate implementation adds its animators
     * here.
     */
    private AnimatorSet builder = new AnimatorSet();

    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimation setInterpolator(Interpolator interpolator) {
        builder.setInterpolator(interpolator);
        return this;
    }

    public BaseAnimation addListener(AnimatorListener l) {
        builder.addListener(l);
        return this;
    }

    public void start() {
        run();
    }

    protected abstract void animate(View target);

    public BaseAnimation setStartDelay(long delay) {
        getBuilder().setStartDelay(delay);
        return this;
    }

    public BaseAnimation playOn(View target) {
        reset(target);
        animate(target);
        return this;
    }

    public void run() {
        builder.setDuration(duration);
        builder.start();
    }

    public AnimatorSet getBuilder() {
        return builder;
    }

    /**
     * The pivot goes to the centre of the measured size, e.g. a 200 by 100 view pivots at (100,
     * 50); before measurement both are 0.
     */
    public void reset(View target) {
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setScaleX(target, 1);
        ViewHelper.setScaleY(target, 1);
        ViewHelper.setTranslationX(target, 0);
        ViewHelper.setTranslationY(target, 0);
        ViewHelper.setRotation(target, 0);
        ViewHelper.setRotationY(target, 0);
        ViewHelper.setRotationX(target, 0);
        ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
    }
}
