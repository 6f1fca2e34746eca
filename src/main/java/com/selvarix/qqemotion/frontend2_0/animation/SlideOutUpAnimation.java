/*
 * Slides the target upward until it leaves its parent, holding alpha at 1 so it stays opaque while
 * moving.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideOutUpAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // Moving up by the bottom coordinate brings the bottom edge to the parent's top; e.g.
        // bottom 300 ends at translationY -300.
        int distance=target.getBottom();
        AnimatorSet builder = getBuilder();
        builder.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", new float[]{1, 1}),
                ObjectAnimator.ofFloat(target, "translationY", new float[]{0, -distance}));
    }
}
