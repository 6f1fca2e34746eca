package com.selvarix.qqemotion.cls.activities;

import android.view.View;

/**
 * Closes the special groups screen. It is used for the custom action bar button.
 */
class ClsListBackListener implements View.OnClickListener {
    final ClsListActivity activity;

    ClsListBackListener(ClsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
