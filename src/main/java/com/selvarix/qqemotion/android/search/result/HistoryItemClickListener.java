/*
 * Handles taps on a search history entry: it records two analytics events, then passes the entry's
 * keyword to the hosting activity.
 */
package com.selvarix.qqemotion.android.search.result;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class HistoryItemClickListener implements View.OnClickListener {

    final SearchHistoryFragment fragment;

    HistoryItemClickListener(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //友盟统计
        MobclickAgent.onEvent(fragment.getActivity(), "clickHistorySearch");

        // The tag holds the query string set by SearchHistoryFragment.addHistoryItem. The host
        // must be set, which means the activity must implement OnKeywordSelectedListener.
        String keyword = (String) view.getTag();
        StatisticService.logSearchFromHistoryList(fragment.getActivity(), keyword);
        fragment.host.onKeywordSelected(keyword);
    }
}
