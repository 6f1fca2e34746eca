package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;

import com.b.a.q;

public class FadeInAnimation extends BaseAnimation {
    @Override
    public void animate(View target) {
        com.b.a.d builder = getBuilder();
        // Alpha goes from 0 to 1, ending fully opaque.
        builder.a(
                q.a(target, "alpha", new float[]{0, 1}));
    }
}
