/*
 * Handles the two broadcasts ForumTabFragment registers for. A tab-refresh broadcast puts the list
 * into refreshing state and reloads only when its tabIndex extra equals the fragment's own; a
 * missing extra reads as -1. A message broadcast stores msg_count, or 0 if absent, and redraws the
 * unread badge.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final ForumTabFragment fragment;

    RefreshReceiver(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.selvarix.qqemotion.REFRESH_TAB_CONTENT".equals(intent.getAction())) {
            if (intent.getIntExtra("tabIndex", -1) == fragment.getArguments().getInt("tabIndex")) {
                fragment.listView.setRefreshing();
                fragment.refresh();
            }
        }
        if ("com.selvarix.android.HAS_MSG".equals(intent.getAction())) {
            fragment.unreadCount = intent.getIntExtra("msg_count", 0);
            fragment.updateUnreadBadge(fragment.unreadCount);
        }
    }
}
