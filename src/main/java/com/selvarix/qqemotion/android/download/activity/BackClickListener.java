package com.selvarix.qqemotion.android.download.activity;

import android.view.View;

/**
 * The custom action bar's back button: closes the download manager.
 */
class BackClickListener implements View.OnClickListener {
    final DownloadManagerActivity activity;

    BackClickListener(DownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
