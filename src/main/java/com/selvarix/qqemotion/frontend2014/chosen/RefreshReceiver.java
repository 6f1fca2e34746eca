/*
 * Refreshes the owning fragment when a REFRESH_TAB_CONTENT broadcast names that fragment's tab.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
     final ChosenFragment fragment;

    RefreshReceiver(ChosenFragment chosenFragment) {
        fragment = chosenFragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // 响应刷新
        // 当前页面
        if ("com.selvarix.qqemotion.REFRESH_TAB_CONTENT".equals(intent.getAction())) {
            // A missing extra yields -1. The fragment must come from newInstance, because its
            // arguments are read without a null check.
            final int intExtra = intent.getIntExtra("tabIndex", -1);
            if (intExtra == fragment.getArguments().getInt("tabIndex")) {
                // The pull-to-refresh indicator is shown before the update request is made.
                fragment.listView.setRefreshing();
                fragment.refreshData();
            }
        }
    }
}
