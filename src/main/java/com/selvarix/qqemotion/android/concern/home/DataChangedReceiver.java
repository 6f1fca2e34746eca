package com.selvarix.qqemotion.android.concern.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The not-followed list's side of FollowChangeReceiver: a page opened from this list and followed
 * on its detail screen leaves the list and adds one to the follow count.
 */
class DataChangedReceiver extends BroadcastReceiver {

    final ConcernFragment fragment;

    DataChangedReceiver(ConcernFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Acts only after a row was opened through OpenDetailClickListener. A missing is_followed
        // extra counts as still not followed, so nothing changes.
        if (fragment.itemSelected == null)
            return;

        if (intent.getBooleanExtra("is_followed", false)) {
            fragment.items.remove(fragment.itemSelected);
            fragment.listCallback.updateCount(fragment.listCallback.getFollowCount() + 1);
            fragment.listCallback.refreshEmptyState();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
