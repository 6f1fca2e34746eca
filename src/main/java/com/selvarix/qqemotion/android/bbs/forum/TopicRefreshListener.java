/*
 * Restarts the user's post list from page 0 when the list is pulled down.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新事件处理类
 *
 * @see PullToRefreshBase.OnRefreshListener
 */
class TopicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 所属Fragment
     */
    final MyTopicListFragment owner;

    TopicRefreshListener(MyTopicListFragment owner) {
        this.owner = owner;
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 第一步：恢复初始状态
        owner.page = 1;
        // hasMore stays false until page 0 returns items, so reaching the end during the refresh
        // loads nothing. Page 1 is the next page after it.
        owner.hasMore = false;

        final LoadTopicTask task = new LoadTopicTask(owner);
        task.execute(new Integer[]{0});
    }
}
