/*
 * Runs on the banner's scheduler thread every three seconds and posts the page advance to the UI
 * thread. Ticks are skipped while the fragment is not resumed. A touch since the last tick skips
 * one advance and clears the flag.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

class BannerAutoScrollTask implements Runnable
{

    final PackageBannerView carousel;

    final ChosenFragment fragment;

    BannerAutoScrollTask(PackageBannerView carousel, ChosenFragment fragment)
    {
        this.carousel = carousel;
        this.fragment = fragment;
    }

    public void run()
    {
        if (!carousel.fragment.resumed)
            return;
        if (!carousel.userTouched)
            carousel.fragment.getActivity().runOnUiThread(carousel.autoScrollRunnable);
        else
            carousel.userTouched = false;
    }
}
