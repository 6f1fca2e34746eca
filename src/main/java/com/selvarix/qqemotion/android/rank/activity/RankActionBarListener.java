package com.selvarix.qqemotion.android.rank.activity;

import android.view.View;

/**
 * Closes the rank screen. It is used for the custom action bar button.
 */
class RankActionBarListener implements View.OnClickListener {
    final RankActivity activity;

    RankActionBarListener(RankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
