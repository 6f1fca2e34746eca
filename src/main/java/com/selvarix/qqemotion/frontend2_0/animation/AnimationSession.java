/*
 * Holds a started animation and its target view together as the result of AnimationBuilder.start;
 * it exposes no operations.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

public final class AnimationSession {

    private BaseAnimation animator;
    private View view;

    AnimationSession(BaseAnimation animator, View view) {
        this.view = view;
        this.animator = animator;
    }

}
