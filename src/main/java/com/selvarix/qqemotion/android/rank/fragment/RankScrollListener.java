/*
 * Pauses the fragment's image loader while the rank list is flinging and resumes it in every other
 * scroll state, so image loading waits until the list slows or stops.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class RankScrollListener implements OnScrollListener {

    final RankFragment fragment;

    RankScrollListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                fragment.imageLoader.pauseWork(true);
                break;

            default:
                // Covers both idle and touch scrolling, so loading resumes as soon as the finger
                // drives the list again.
                fragment.imageLoader.pauseWork(false);
                break;
        }
    }

}
