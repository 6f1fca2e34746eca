/*
 * Forwards a pull-to-refresh gesture on the classify list to ClassifyFragment.loadData, which
 * ignores it while a load is still running.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final ClassifyFragment owner;

    RefreshListener(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadData();
    }
}
