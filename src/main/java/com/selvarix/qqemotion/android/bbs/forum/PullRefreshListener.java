/*
 * Handles pull-to-refresh on the message list by reloading from the first page.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新事件处理类
 *
 * @see PullToRefreshBase.OnRefreshListener
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 包含此listener的生命周期实例
     */
    final MyMessageFragment owner;

    PullRefreshListener(MyMessageFragment owner) {
        this.owner = owner;
    }

    /**
     * 下拉刷新时从第0页重新加载
     *
     * @param refreshView 触发下拉刷新的控件
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page to 0 makes LoadMessageTask replace topics instead of appending to them.
        owner.page = 0;
        owner.loadPage(owner.page);
    }
}
