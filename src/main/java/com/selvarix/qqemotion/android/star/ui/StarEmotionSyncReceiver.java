package com.selvarix.qqemotion.android.star.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets SYNC_NEW_DATA from StarService after a sync stored new starred emotions, and reloads the
 * emotion tab.
 */
class StarEmotionSyncReceiver extends BroadcastReceiver {
    final StarEmotionFragment fragment;

    StarEmotionSyncReceiver(StarEmotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refresh();
    }
}
