/*
 * Keeps a PagerSlidingTabStrip in step with its pager. It updates the strip's position fields,
 * scroll offset and tab styles first, then passes each event on to the strip's own listener if one
 * is set.
 */
package com.selvarix.qqemotion.android.concern.view;

class StripPageChangeListener implements PageChangeListener {
    final PagerSlidingTabStrip strip;

    StripPageChangeListener(PagerSlidingTabStrip strip){
        this.strip = strip;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0: scrolling has stopped
        if (state == 0) {
            // Once scrolling stops, the strip snaps to the current item with zero offset.
            strip.scrollToTab(strip.pager.getCurrentItem(), 0);
        }
        if (strip.listener != null) {
            strip.listener.onScrollStateChanged(state);
        }
    }

    @Override
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;
        // The pixel offset is the fraction times the width of the tab at position; for example,
        // 0.5 of a 200 px tab scrolls 100 px past that tab.
        strip.scrollToTab(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
        strip.invalidate();
        if (strip.listener != null) {
            strip.listener.onScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selected position is stored before updateTabStyles so the restyle sees the new
        // selection.
        strip.selectedPosition = position;
        strip.updateTabStyles();
        if (strip.listener != null) {
            strip.listener.onPageSelected(position);
        }
    }
}
