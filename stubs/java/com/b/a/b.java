// Stand-in for NineOldAndroids' Animator.AnimatorListener under its obfuscated name com.b.a.b.
package com.b.a;

public interface b {

    /** onAnimationStart */
    void a(a_2 animation);

    /** onAnimationEnd */
    void b(a_2 animation);

    /** onAnimationCancel */
    void c(a_2 animation);

    /** onAnimationRepeat */
    void d(a_2 animation);
}
