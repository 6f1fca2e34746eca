package com.selvarix.qqemotion.cls.activities;

import android.view.View;

/**
 * Closes the class detail screen. It is used for the custom action bar button.
 */
class ClsDetailBackListener implements View.OnClickListener {
    final ClsDetailActivity activity;

    ClsDetailBackListener(ClsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
