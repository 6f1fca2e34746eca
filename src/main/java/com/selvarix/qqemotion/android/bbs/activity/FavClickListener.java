package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

/**
 * The dimmed area around the emotion preview: closes the preview.
 */
class FavClickListener implements View.OnClickListener {
    final TopicDetailActivity activity;

    FavClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hide();
    }
}
