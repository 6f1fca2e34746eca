/*
 * On the refresh broadcast registered by EmotionPageFragment, asks the host to reload its data,
 * then redraws the fragment's list with refreshed thumbnails.
 */
package com.selvarix.qqemotion.android.emotion.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final EmotionPageFragment fragment;

    RefreshReceiver(EmotionPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.callback.reloadData();
        fragment.refreshList();
    }
}
