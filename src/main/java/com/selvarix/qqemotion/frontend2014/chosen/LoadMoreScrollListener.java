package com.selvarix.qqemotion.frontend2014.chosen;

import android.widget.AbsListView;

/**
 * Asks for the next page once the end of the list (the loading footer) scrolls into view.
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final ChosenFragment fragment;

    LoadMoreScrollListener(ChosenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Unhooked until showLoadingMore hooks it again after the page arrives, so one
            // request is made per page; showNoMore leaves it unhooked.
            view.setOnScrollListener(null);
            fragment.loadMoreIfNeeded();
        }
    }
}
