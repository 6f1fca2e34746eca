/*
 * Passes each newly selected page index to PagerHelper.highlightPoint, which turns that index's
 * dot blue and every other dot gray.
 */
package com.selvarix.qqemotion.android.search.pager;

import android.support.v4.view.ViewPager;

/**
 * Moves the highlighted dot along with the pager.
 */
class PointChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final PagerHelper helper;

    PointChangeListener(PagerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPageSelected(int position) {
        helper.highlightPoint(position);
    }
}
