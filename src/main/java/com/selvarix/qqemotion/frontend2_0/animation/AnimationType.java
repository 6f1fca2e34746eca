/*
 * Maps each animation name to its BaseAnimation subclass; getAnimator creates a fresh instance by
 * reflection on every call.
 */
package com.selvarix.qqemotion.frontend2_0.animation;

public enum AnimationType {
    SlideOutUp(SlideOutUpAnimation.class),SlideInDown(SlideInDownAnimation.class),FadeIn(FadeInAnimation.class),FadeOut(FadeOutAnimation.class);

    private AnimationType(Class<?extends BaseAnimation> animatorClazz) {
        this.animatorClazz = animatorClazz;
    }

    private Class<?extends BaseAnimation> animatorClazz;

    public BaseAnimation getAnimator(){
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as an unchecked
            // Error.
            return animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
    }
}
