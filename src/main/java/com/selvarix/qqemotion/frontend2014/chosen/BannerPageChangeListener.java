/*
 * Keeps the banner state in step with the pager. Scrolling writes the leftmost visible page into
 * currentPosition, which the next auto-advance starts from. Selecting a page moves the blue dot to
 * it.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class BannerPageChangeListener implements OnPageChangeListener
{

    final PackageBannerView carousel;

    final ChosenFragment fragment;

    BannerPageChangeListener(PackageBannerView carousel, ChosenFragment fragment)
    {
        this.carousel = carousel;
        this.fragment = fragment;
    }

    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
        carousel.currentPosition = i;
    }

    public void onPageSelected(int i)
    {
        carousel.highlightIndicator(i);
    }
}
