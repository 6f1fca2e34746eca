/*
 * Requests the next page of the user's posts when the list is scrolled to its end.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.AbsListView;

/**
 * 滑动事件处理类
 *
 * @see android.widget.AbsListView.OnScrollListener
 */
class TopicScrollListener implements AbsListView.OnScrollListener {
    /**
     * 所属Fragment
     */
    final MyTopicListFragment owner;

    TopicScrollListener(MyTopicListFragment owner) {
        this.owner = owner;
    }

    /**
     * 空方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 滑动监听器，主要触发“加载更多”事件响应
     *
     * @see com.selvarix.qqemotion.android.bbs.forum.MyTopicListFragment
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int lastItem = firstVisibleItem + visibleItemCount;
        // Example: first 8 plus 4 visible reaches a total of 12 rows, which includes the header
        // and footer, so the end is reached.
        if (lastItem == totalItemCount) {
            //防止重复加载更多
            view.setOnScrollListener(null);
            owner.logger.debug("最后一行：加载更多 显示");
            // The listener is already detached at this point, so with hasMore false nothing loads
            // until LoadTopicTask attaches it again.
            if (!owner.hasMore) {
                return;
            }
            //自动翻页
            final LoadTopicTask task = new LoadTopicTask(owner);
            task.execute(new Integer[]{owner.page});
        }
    }
}
