/*
 * Loads the next page of comments once the list is scrolled to its last item, and detaches itself
 * first.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.AbsListView;

class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {

    final TopicDetailFragment fragment;

    LoadMoreScrollListener2(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last item, e.g. rows 10 to 14 shown out of 15
        // gives 10 + 5 == 15.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // Removing itself stops repeated loads while scroll events keep arriving at the end of
            // the list.
            view.setOnScrollListener(null);
            fragment.logger.debug("load next page: " + fragment.nextPage);
            fragment.loadNextPage(fragment.nextPage);
        }
    }
}
