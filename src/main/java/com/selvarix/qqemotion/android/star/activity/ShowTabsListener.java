package com.selvarix.qqemotion.android.star.activity;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;

/**
 * Enters edit mode: hides the edit button (uncovering "done"), hides the tab strip and turns on
 * every tab page's edit mode (remove buttons).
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
        activity.fragment.getTabStrip().setVisibility(View.GONE);
        // Uses the pages captured once in onCreate, not a fresh lookup.
        for (int i = 0; i < activity.tabItems.length; i++) {
            activity.tabItems[i].setEnabled(true);
        }
    }
}
