// Stand-in for NineOldAndroids' AnimatorSet under its obfuscated name com.b.a.d: hands on to a
// com.nineoldandroids.animation.AnimatorSet.
package com.b.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

public class d extends a_2 {

    private final AnimatorSet set = new AnimatorSet();

    @Override
    public Animator target() {
        return set;
    }

    /** playTogether(animators) */
    public void a(a_2... animators) {
        Animator[] items = new Animator[animators.length];
        for (int i = 0; i < animators.length; i++) {
            items[i] = animators[i].target();
        }
        set.playTogether(items);
    }

    /** setInterpolator(interpolator); null leaves the default. */
    public void a(Interpolator interpolator) {
        set.setInterpolator(interpolator);
    }

    /** setStartDelay(delay) */
    public void b(long delay) {
        set.setStartDelay(delay);
    }

    /** setDuration(duration) */
    public d c(long duration) {
        set.setDuration(duration);
        return this;
    }

    /** start() */
    public void a() {
        set.start();
    }
}
