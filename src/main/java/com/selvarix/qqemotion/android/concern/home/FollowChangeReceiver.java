/*
 * Handles the data-changed broadcast that HadConcernFragment registers for. When the broadcast
 * says the page is no longer followed, it removes the last-opened item, lowers the follow count by
 * one and redraws the list.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FollowChangeReceiver extends BroadcastReceiver {

    final HadConcernFragment fragment;

    FollowChangeReceiver(HadConcernFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // No row has been opened yet, so there is no item to remove.
        if (fragment.selectedItem == null)
            return;

        // A broadcast without the is_followed extra defaults to true and changes nothing.
        if (!intent.getBooleanExtra("is_followed", true)) {
            fragment.followList.remove(fragment.selectedItem);
            fragment.callback.updateCount(fragment.callback.getFollowCount() - 1);
            fragment.callback.refreshEmptyState();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
