/*
 * Handles the pull-to-refresh gesture by asking the data store to update the rank category. It
 * does not end the spinner itself; RankFragment does that when one of its rank broadcasts arrives.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.handpick.HomeCategory;

class RankRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final RankFragment fragment;

    RankRefreshListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        Services.getSettings().getDataStore().updateHomeCategory(fragment.getActivity(), HomeCategory.rank);
    }
}
