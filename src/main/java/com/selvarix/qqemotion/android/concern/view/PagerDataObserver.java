/*
 * Forwards both change and invalidation events from the observed adapter to the same
 * ViewPager.refresh call.
 */
package com.selvarix.qqemotion.android.concern.view;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver {
    final ViewPager pager;

    PagerDataObserver(ViewPager pager){
        this.pager = pager;
    }
    @Override
    public void onChanged() {
        this.pager.refresh();
    }

    @Override
    public void onInvalidated() {
        this.pager.refresh();
    }

}//PagerDataObserver
