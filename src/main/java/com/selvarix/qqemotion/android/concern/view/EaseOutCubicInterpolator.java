/*
 * Maps animation progress t to (t-1)^3+1, so motion starts fast and slows down; for example, 0.5
 * gives 0.875.
 */
package com.selvarix.qqemotion.android.concern.view;

import android.view.animation.Interpolator;

/**
 * An easeOutCubic interpolator
 */
final class EaseOutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float value = (input - 1.0f);
        return value * value * value + 1.0f;
    }

}
