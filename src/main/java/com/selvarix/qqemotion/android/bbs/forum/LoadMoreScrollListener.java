/*
 * Starts the next message page when the list is scrolled to its end, loading the fragment's
 * current page number.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.AbsListView;

/**
 * 默认footer加载 滑动事件处理类
 *
 * @see AbsListView.OnScrollListener
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    /**
     * 封装此类的Fragment
     */
    final MyMessageFragment owner;

    LoadMoreScrollListener(MyMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 滑到底部时加载当前页码的数据
     *
     * @see MyMessageFragment#loadPage(int)
     * @see MyMessageFragment#page
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int lastItem = firstVisibleItem + visibleItemCount;
        // Example: first 10 plus visible 5 gives 15, equal to total 15, so the end is reached.
        // Removing the listener stops repeat loads until showLoading sets it again.
        if (lastItem == totalItemCount) {
            //防止重复加载更多
            view.setOnScrollListener(null);
            //自动翻页
            owner.loadPage(owner.page);
        }
    }
}
