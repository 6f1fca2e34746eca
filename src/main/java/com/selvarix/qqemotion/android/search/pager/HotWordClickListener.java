package com.selvarix.qqemotion.android.search.pager;

import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;

/**
 * Counts the tap, then hands the hot word to the host, which searches for it.
 */
class HotWordClickListener implements View.OnClickListener {

    final PagerHelper helper;

    HotWordClickListener(PagerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view) {
        // Set by PagerHelper.init as the word itself.
        String keyword = (String) view.getTag();
        StatisticService.logSearchFromHot(helper.context, keyword);
        if (helper.host != null) {
            helper.host.onKeywordSelected(keyword);
        }
    }
}
