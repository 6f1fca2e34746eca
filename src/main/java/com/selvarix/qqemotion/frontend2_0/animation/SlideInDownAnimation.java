/*
 * Slides the target down into its laid-out place from above its parent, holding alpha at 1
 * throughout.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInDownAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        // Example: top 100 and height 50 give a start offset of -150, which puts the view's bottom
        // edge at the parent's top.
        int distance = target.getTop() + target.getHeight();
        AnimatorSet builder = getBuilder();
        builder.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", new float[]{1, 1}),
                ObjectAnimator.ofFloat(target, "translationY", new float[]{-distance, 0}));
    }
}
