package com.selvarix.qqemotion.android.star.activity;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.star.ui.StarEmotionFragment;

/**
 * Leaves edit mode, restoring the edit button, hiding the tab strip and re-enabling each page.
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
        activity.fragment.getTabStrip().setVisibility(View.GONE);
        for (int i = 0; i < activity.tabItems.length ; i++) {
            activity.tabItems[i].setEnabled(true);
            // Only StarEmotionFragment pages are refreshed. Other page types are just re-enabled.
            if (activity.tabItems[i] instanceof StarEmotionFragment) {
                ((StarEmotionFragment) activity.tabItems[i]).refresh();
            }
        }
    }
}
