/*
 * Scroll listener that starts paging for ConcernHomeFragment when the last list row comes into
 * view, but only while something is followed.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.AbsListView;

/**
 * 加载更多滑动事件
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final ConcernHomeFragment fragment;

    LoadMoreScrollListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //最后一行
        if (fragment.concernCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // Detaches itself first, so one arrival at the end starts one load; showFooter
            // attaches it again. With no feeds there is no id to page from, so the footer switches
            // to the end hint instead.
            view.setOnScrollListener(null);
            if (fragment.concernItems.size() > 0)
                fragment.loadMore();
            else
                fragment.hideFooter();
        }
    }
}
