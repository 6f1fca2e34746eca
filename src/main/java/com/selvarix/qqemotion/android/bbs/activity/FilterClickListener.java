package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

/**
 * The action bar's filter label: switches between all comments and the host's only.
 */
class FilterClickListener implements View.OnClickListener {
    final TopicDetailActivity activity;

    FilterClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFilter();
    }
}
