/*
 * Runs once after the tab strip's first layout. It unregisters itself, copies the pager's current
 * page into the strip, and scrolls the strip to that tab with no offset.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.view.ViewTreeObserver;

class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTabStrip strip;

    InitialLayoutListener(PagerSlidingTabStrip tabStrip) {
        strip = tabStrip;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        strip.currentPosition = strip.pager.getCurrentItem();
        strip.scrollToTab(strip.currentPosition, 0);
    }
}
