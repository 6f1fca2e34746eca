/*
 * Pull-to-refresh handler. With a nonzero follow count it reloads the feed through
 * startRefreshTask, and with none it runs startLoadMoreTask. Both starters ignore the pull while
 * their previous task is unfinished.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ConcernHomeFragment fragment;

    RefreshListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (fragment.concernCount != 0)
            fragment.startRefreshTask();
        else
            fragment.startLoadMoreTask();
    }
}
