package com.selvarix.qqemotion.android.star.activity;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;

/**
 * Enters edit mode: hides the edit button, shows the tab strip and disables every tab page.
 */
class ShowTabsListener implements View.OnClickListener {
    final StarActivity activity;
    final ActionBar actionBar;

    ShowTabsListener(StarActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        actionBar.getCustomView().findViewById(R.id.tv_edit_mode).setVisibility(View.GONE);
        activity.fragment.getTabStrip().setVisibility(View.VISIBLE);
        // Uses the pages captured once in onCreate, not a fresh lookup.
        for (int i = 0; i < activity.tabItems.length; i++) {
            activity.tabItems[i].setEnabled(false);
        }
    }
}
