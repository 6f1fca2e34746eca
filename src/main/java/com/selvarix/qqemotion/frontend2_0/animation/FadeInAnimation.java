/*
 * Fades the target from fully transparent to opaque with one alpha animator added to the shared
 * set.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        AnimatorSet builder = getBuilder();
        builder.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", new float[]{0, 1}));
    }
}
