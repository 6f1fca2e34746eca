/*
 * Puts the download screen into grid mode. It shows the list-mode action again and hides the tab
 * strip. It then walks the activity's shared page array, enables every page, and calls refresh on
 * each SdCardEmotionFragment page.
 */
package com.selvarix.qqemotion.android.download.activity;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.download.ui.SdCardEmotionFragment;

class GridModeClickListener implements View.OnClickListener {

    final DownloadManagerActivity activity;
    final ActionBar actionBar;

    GridModeClickListener(DownloadManagerActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View view) {
        actionBar.getCustomView().findViewById(R.id.action_list_mode).setVisibility(View.VISIBLE);

        // 隐藏tabs
        activity.fragment.getTabStrip().setVisibility(View.GONE);

        for(int i = 0; i < activity.adapters.length; i++) {
            activity.adapters[i].setEnabled(true);

            // Only SD-card pages are refreshed after being enabled; the other page types are just
            // enabled.
            if(activity.adapters[i] instanceof SdCardEmotionFragment) {
                ((SdCardEmotionFragment) activity.adapters[i]).refresh();
            }
        }
    }
}
