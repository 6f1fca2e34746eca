/*
 * Puts the download screen back into list mode: the tab strip shows again and every page in the
 * activity's page array is disabled. Unlike the grid listener, it refreshes no page.
 */
package com.selvarix.qqemotion.android.download.activity;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;

class ListModeClickListener implements View.OnClickListener {

    final DownloadManagerActivity activity;
    final ActionBar actionBar;

    ListModeClickListener(DownloadManagerActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View view) {

        // The list-mode action hides itself once chosen, and the grid listener makes it visible
        // again.
        actionBar.getCustomView().findViewById(R.id.action_list_mode).setVisibility(View.GONE);

        // 显示tabs
        activity.fragment.getTabStrip().setVisibility(View.VISIBLE);

        for(int i = 0; i < activity.adapters.length; i++) {
            activity.adapters[i].setEnabled(false);
        }

    }
}
