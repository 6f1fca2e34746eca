/*
 * Forwards a pull-to-refresh gesture on the forum home tab's list to ForumTabFragment.refresh,
 * which ignores the pull while a load is unfinished.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ForumTabFragment fragment;

    RefreshListener2(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refresh();
    }
}
