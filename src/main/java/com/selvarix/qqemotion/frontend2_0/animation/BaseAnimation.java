package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.b.a.b;
import com.b.c.a_2;

/**
 * Each instance owns one builder that collects animators and listeners across calls.
 */
public abstract class BaseAnimation {

    /**
     * The builder gets this duration only in run(), so it can change until start().
     */
    private long duration = 1000;
    private com.b.a.d builder = new com.b.a.d();

    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimation setInterpolator(Interpolator interpolator) {
        builder.a(interpolator);
        return this;
    }

    public BaseAnimation addListener(b l) {
        builder.a(l);
        return this;
    }

    public void start() {
        run();
    }

    protected abstract void animate(View target);

    public BaseAnimation setStartDelay(long delay) {
        getBuilder().b(delay);
        return this;
    }

    public BaseAnimation playOn(View target) {
        // Reset comes first so animate() begins from fixed values, not the end state of an earlier
        // run.
        reset(target);
        animate(target);
        return this;
    }

    public void run() {
        builder.c(duration);
        builder.a();
    }

    public com.b.a.d getBuilder() {
        return builder;
    }

    /**
     * The last two calls use half the measured size, which is 0 before the view is measured.
     */
    public void reset(View target) {
        a_2.a(target, 1);
        a_2.g(target, 1);
        a_2.h(target, 1);
        a_2.i(target, 0);
        a_2.j(target, 0);
        a_2.d(target, 0);
        a_2.f(target, 0);
        a_2.e(target, 0);
        a_2.b(target, target.getMeasuredWidth() / 2.0f);
        a_2.c(target, target.getMeasuredHeight() / 2.0f);
    }
}
