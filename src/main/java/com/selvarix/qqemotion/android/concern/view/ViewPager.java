package com.selvarix.qqemotion.android.concern.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the follow list's tabs: the support ViewPager under this package's name, so the one
 * PagerSlidingTabStrip can drive it.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
