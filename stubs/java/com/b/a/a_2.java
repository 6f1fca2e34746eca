// Stand-in for NineOldAndroids' Animator under its obfuscated name com.b.a.a_2: wraps a
// com.nineoldandroids.animation.Animator (com.nineoldandroids:library:2.4.0) and hands on to it.
package com.b.a;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {

    /** The NineOldAndroids animator this one hands on to. */
    public abstract Animator target();

    /** Animator.addListener: the listener is told of this wrapper's start, end, cancel and repeat. */
    public void a(final b listener) {
        final a_2 self = this;
        target().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(self);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(self);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(self);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(self);
            }
        });
    }
}
