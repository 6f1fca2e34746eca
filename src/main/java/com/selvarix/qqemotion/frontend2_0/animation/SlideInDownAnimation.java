package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

import com.b.a.q;

public class SlideInDownAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        // Starts just above the parent's top. For example, top 40 and height 60 give -100 to 0.
        int distance = target.getTop() + target.getHeight();
        com.b.a.d builder = getBuilder();
        builder.a(
                q.a(target, "alpha", new float[]{1, 1}),
                q.a(target, "translationY", new float[]{-distance, 0}));
    }
}
