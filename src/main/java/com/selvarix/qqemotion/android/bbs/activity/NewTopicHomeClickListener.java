/*
 * Closes the new-topic screen when its home button is tapped, returning to the activity below it.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

class NewTopicHomeClickListener implements View.OnClickListener {
    final NewTopicActivity activity;

    NewTopicHomeClickListener(NewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
