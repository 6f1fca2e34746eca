package com.selvarix.qqemotion.android.concern.view;

/**
 * Pager callbacks. StripPageChangeListener implements this to move the tab strip and passes every
 * call on; it treats scroll state 0 as stopped.
 */
public interface PageChangeListener {

    /**
     * Called when the current page is scrolled.
     *
     * @param position             Position index of the page being scrolled.
     * @param positionOffset       Offset from the page at position.
     * @param positionOffsetPixels Offset from position in pixels.
     */
    void onScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Called when a new page becomes selected.
     *
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);


    /**
     * Called when the scroll state changes.
     *
     * @param state The new scroll state.
     */
    void onScrollStateChanged(int state);
}//PageChangeListener
