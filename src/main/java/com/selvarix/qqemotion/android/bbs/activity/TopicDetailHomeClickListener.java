/*
 * Closes the topic screen when its home button is tapped, returning to the activity below it.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

class TopicDetailHomeClickListener implements View.OnClickListener {
    final TopicDetailActivity activity;

    TopicDetailHomeClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
