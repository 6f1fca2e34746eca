package com.selvarix.qqemotion.android.classify.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the tab when a REFRESH_TAB_CONTENT broadcast names its tab (the tab button tapped
 * again).
 */
class RefreshReceiver extends BroadcastReceiver {

    final ClassifyFragment owner;

    RefreshReceiver(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("tabIndex", -1) == owner.getArguments().getInt("tabIndex")) {
            owner.loadData();
        }
    }
}
