/*
 * Fades the target from opaque to fully transparent, the reverse of FadeInAnimation, through one
 * alpha animator.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        AnimatorSet builder = getBuilder();
        builder.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", new float[]{1, 0}));
    }
}
