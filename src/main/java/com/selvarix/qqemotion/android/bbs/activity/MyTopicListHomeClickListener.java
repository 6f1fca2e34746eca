/*
 * Closes the my-topics screen when its home button is tapped, returning to the activity below it.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

class MyTopicListHomeClickListener implements View.OnClickListener {
    final MyTopicListActivity activity;

    MyTopicListHomeClickListener(MyTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
