package com.selvarix.qqemotion.android.classify.activity;

import android.view.View;

/**
 * Closes the tag package list. It is used for the custom action bar button.
 */
class TagsPackageListBackListener implements View.OnClickListener {
    final TagsPackageListActivity activity;

    TagsPackageListBackListener(TagsPackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
