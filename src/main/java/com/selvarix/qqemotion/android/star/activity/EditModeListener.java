package com.selvarix.qqemotion.android.star.activity;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.star.ui.StarEmotionFragment;

/**
 * Leaves edit mode, restoring the edit button and the tab strip and turning off each page's edit
 * mode.
 */
class EditModeListener implements View.OnClickListener {
    final StarActivity activity;
    final ActionBar actionBar;

    EditModeListener(StarActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        actionBar.getCustomView().findViewById(R.id.tv_edit_mode).setVisibility(View.VISIBLE);
        activity.fragment.getTabStrip().setVisibility(View.VISIBLE);
        for (int i = 0; i < activity.tabItems.length ; i++) {
            activity.tabItems[i].setEnabled(false);
            // Only StarEmotionFragment pages are refreshed. Other page types just leave edit mode.
            if (activity.tabItems[i] instanceof StarEmotionFragment) {
                ((StarEmotionFragment) activity.tabItems[i]).refresh();
            }
        }
    }
}
