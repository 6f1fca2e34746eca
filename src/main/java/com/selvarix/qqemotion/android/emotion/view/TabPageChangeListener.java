/*
 * Keeps the tab strip in step with its pager, scrolling and restyling the tabs as pages move. Each
 * event is then passed on to an optional delegate listener.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    TabPageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Snaps the strip to the settled page once scrolling stops.
            strip.scrollToTab(strip.pager.getCurrentItem(), 0);
        }
        if (strip.delegateListener != null) strip.delegateListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.positionOffset = positionOffset;
        // Converts the page fraction to pixels of the current tab: 0.5 across a 120-pixel tab
        // gives a 60-pixel offset.
        strip.scrollToTab(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

        strip.invalidate();
        if (strip.delegateListener != null) strip.delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        strip.selectedPosition = position;
        strip.updateTabStyles();
        if (strip.delegateListener != null) strip.delegateListener.onPageSelected(position);
    }
}
