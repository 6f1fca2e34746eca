package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.AbsListView;

/**
 * Set after a department page failed to load: the next time the user scrolls the list, the paging
 * listener comes back, so the page is asked for again then and not in a loop while it fails.
 */
class PagingRetryListener implements AbsListView.OnScrollListener {

    final DepartmentTopicFragment fragment;

    PagingRetryListener(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            view.setOnScrollListener(fragment.scrollListener);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
