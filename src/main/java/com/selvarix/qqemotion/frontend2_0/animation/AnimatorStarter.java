/*
 * Applies an AnimationBuilder's settings to its BaseAnimation and starts it. The static builder
 * method is the public way to get a builder, since that class's constructor is package-private.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator.AnimatorListener;

import java.util.List;

public class AnimatorStarter {
	private BaseAnimation animator;
	private long duration;
	private long startDelay;
	private Interpolator interpolator;
	private List<AnimatorListener> listeners;
	private View view;

	AnimatorStarter(AnimationBuilder builder) {
		animator = builder.animator;
		duration = builder.duration;
		startDelay = builder.startDelay;
		interpolator = builder.interpolator;
		// The builder's list reference is shared, not copied.
		listeners = builder.listeners;
		view = builder.view;
	}

	final BaseAnimation start() {
		// playOn comes first so the view is reset and the set filled; timing, interpolator, delay
		// and listeners are then applied before start.
		animator.playOn(view);
		animator.setDuration(duration)
				.setInterpolator(interpolator)
				.setStartDelay(startDelay);
		if (listeners.size() > 0) {
			for (AnimatorListener listener : listeners) {
				animator.addListener(listener);
			}
		}
		animator.start();
		return animator;
	}

	public static AnimationBuilder builder(AnimationType animationType) {
		return new AnimationBuilder(animationType);
	}
}
