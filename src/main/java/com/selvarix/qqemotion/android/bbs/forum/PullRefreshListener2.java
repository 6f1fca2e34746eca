/*
 * Reloads DepartmentTopicFragment's topics on pull-to-refresh. It replaces loadTask with a fresh
 * InitialLoadTask only when the current one is cancelled or finished, so a pending or running load
 * is never started twice; loadTask must therefore be non-null.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.os.AsyncTask;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DepartmentTopicFragment owner;

    PullRefreshListener2(DepartmentTopicFragment departmentTopicFragment) {
        this.owner = departmentTopicFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            /*
            下拉刷新,只要当前帖子消息不是正在加载状态，那么就重新加载信息
             */
        if (owner.loadTask.isCancelled() ||
                owner.loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // An AsyncTask can execute only once, so each reload needs a new instance.
            owner.loadTask = new InitialLoadTask(owner);
            owner.loadTask.execute();
        }
    }
}
