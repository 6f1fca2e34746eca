/*
 * Fluent configuration for one animation. A builder obtained through AnimatorStarter.builder
 * creates its BaseAnimation from the type and collects duration, interpolator and listeners. start
 * then hands everything to an AnimatorStarter and wraps the running animation in an
 * AnimationSession.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator.AnimatorListener;

import java.util.ArrayList;
import java.util.List;

public final class AnimationBuilder {
	List<AnimatorListener> listeners = new ArrayList<>();
	/**
	 * Default of 1000 ms when duration() is never called; startDelay is passed on as zero.
	 */
	long duration = 1000L;
	long startDelay = 0;
	Interpolator interpolator;
	View view;
	BaseAnimation animator;

	/**
	 * The animation is created once here, so repeated start calls reuse the same instance.
	 */
	AnimationBuilder(AnimationType animationType) {
		animator = animationType.getAnimator();
	}

	public AnimationBuilder duration(long duration) {
		this.duration = duration;
		return this;
	}

	public AnimationBuilder interpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	public AnimationBuilder listener(AnimatorListener listener) {
		listeners.add(listener);
		return this;
	}

	public AnimationSession start(View target) {
		// Must be assigned before the starter is built, because the starter copies the view field
		// in its constructor.
		this.view = target;
		AnimatorStarter starter = new AnimatorStarter(this);
		return new AnimationSession(starter.start(), view);
	}
}
