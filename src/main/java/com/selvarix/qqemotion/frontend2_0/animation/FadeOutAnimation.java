package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

import com.b.a.q;

public class FadeOutAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        com.b.a.d builder = getBuilder();
        // Alpha goes from 1 to 0. The view keeps its place in layout.
        builder.a(
                q.a(target, "alpha", new float[]{1, 0}));
    }
}
