package com.selvarix.qqemotion.android.star.activity;

import android.view.View;

/**
 * The custom action bar's back button: closes the star screen.
 */
class StarBackListener implements View.OnClickListener {
    final StarActivity activity;

    StarBackListener(StarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
