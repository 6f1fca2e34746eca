/*
 * Closes the messages screen when its home button is tapped, returning to the activity below it.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

class MyMessageHomeClickListener implements View.OnClickListener {
    final MyMessageActivity activity;

    MyMessageHomeClickListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
