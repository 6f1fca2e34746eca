package com.selvarix.qqemotion.android.bbs.forum;

/**
 * 下拉刷新事件处理类
 *
 * @see com.handmark.pulltorefresh.library.n
 */
class PullRefreshListener implements com.handmark.pulltorefresh.library.n {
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
    public void a(com.handmark.pulltorefresh.library.g refreshView) {
        // Resets to page 0 first, because LoadMessageTask replaces topics only for page 0 and
        // appends for every other page.
        owner.page = 0;
        owner.loadPage(owner.page);
    }
}
