/*
 * Pauses thumbnail loading in the bar's shared FinalBitmap while the list flings, and resumes it
 * on any other scroll state, so images load once the motion settles.
 */
package com.selvarix.qqemotion.frontend2014.views;

import com.meetme.android.horizontallistview.HorizontalListView;

class ScrollStateListener implements HorizontalListView.OnScrollStateChangedListener {
    final NewPackageBar bar;

    ScrollStateListener(NewPackageBar bar) {
        this.bar = bar;
    }

    @Override
    public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
        switch (state) {
            case SCROLL_STATE_FLING:
                bar.imageLoader.pauseWork(true);
                break;
            // Every non-fling state resumes loading, so a pause lasts only as long as the fling.
            default:
                bar.imageLoader.pauseWork(false);
                break;
        }
    }
}
