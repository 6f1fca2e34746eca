/*
 * Loads more topics for a DepartmentTopicFragment when its list is scrolled to the last item.
 * LoadMoreTask starts only while the fragment's hasMore flag is set.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.AbsListView;

class ReplyScrollListener implements AbsListView.OnScrollListener {

    final DepartmentTopicFragment adapter;

    ReplyScrollListener(DepartmentTopicFragment adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // The listener is removed before the check, so reaching the end with hasMore false
            // also stops further attempts from this listener.
            view.setOnScrollListener(null);
            if (adapter.hasMore) {
                new LoadMoreTask(adapter).execute();
            }
        }
    }
}
