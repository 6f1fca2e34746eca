// Stand-in for NineOldAndroids' ObjectAnimator under its obfuscated name com.b.a.q: hands on to a
// com.nineoldandroids.animation.ObjectAnimator.
package com.b.a;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class q extends a_2 {

    private final ObjectAnimator animator;

    private q(ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public Animator target() {
        return animator;
    }

    /** ObjectAnimator.ofFloat(target, propertyName, values) */
    public static q a(Object target, String propertyName, float... values) {
        return new q(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
