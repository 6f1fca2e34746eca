package com.selvarix.qqemotion.frontend2014.chosen;

/**
 * Passed by animateSingleItem for the fade-out. In b, 0 is View.VISIBLE and 8 is View.GONE, so the
 * info frame comes back.
 */
class FadeAnimatorListener extends com.b.a.c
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
    public void a(com.b.a.a_2 animator)
    {
        super.a(animator);
    }

    @Override
    public void b(com.b.a.a_2 animator)
    {
        super.b(animator);
        holder.infoFrame.setVisibility(0);
        holder.imageFrame.setVisibility(8);
    }
}
