/*
 * Forwards a pull-to-refresh gesture on the list to ChosenFragment.refreshData, which asks the
 * data store to update the chosen category.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ChosenFragment fragment;

    PullRefreshListener(ChosenFragment chosenFragment) {
        fragment = chosenFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refreshData();
    }
}
