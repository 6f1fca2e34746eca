/*
 * Ends the fade-out of a top single row by swapping its frames.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Passed by animateSingleItem for the fade-out. In onAnimationEnd the info frame comes back.
 */
class FadeAnimatorListener extends AnimatorListenerAdapter
{
    final SingleItemViewHolder holder;

    final PackageListAdapter adapter;

    FadeAnimatorListener(PackageListAdapter adapter, SingleItemViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        super.onAnimationStart(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        // imageFrame is also set to GONE below, so the row ends in the same state that
        // resetSingleItem sets directly.
        holder.infoFrame.setVisibility(View.VISIBLE);
        holder.imageFrame.setVisibility(View.GONE);
    }
}
