package com.selvarix.qqemotion.android.star.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets SYNC_NEW_DATA from StarService after a sync stored new starred packages, and reloads the
 * package tab in place (the adapter keeps the same list object).
 */
class StarPackageSyncReceiver extends BroadcastReceiver {
    final StarPackageFragment fragment;

    StarPackageSyncReceiver(StarPackageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing to refresh until loadData has built the list and its adapter.
        if (fragment.adapter == null) return;
        fragment.packages.clear();
        fragment.packages.addAll(fragment.starStore.getStarredPackages(fragment.context));
        fragment.collectPackageIds();
        fragment.adapter.notifyDataSetChanged();
    }
}
