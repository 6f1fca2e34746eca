/*
 * Performs the fragment switches that PackageEmotionActivity asks for by broadcast. actionType 0
 * puts up the loading fragment, and actionType 1 swaps in the emotion pager once the packages are
 * loaded. The activity registers this receiver only while resumed and queues its broadcasts
 * otherwise.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.fragment.EmotionContentFragment;
import com.selvarix.qqemotion.android.emotion.fragment.LoadingFragment;

class FragmentSwitchReceiver extends BroadcastReceiver {
    final PackageEmotionActivity activity;

    FragmentSwitchReceiver(PackageEmotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.selvarix.qqemotion.action.performFragmentTransactionReceiver".equals(action)) {
            // A missing actionType reads as -1 and matches no case, so the broadcast is ignored.
            int actionType = intent.getIntExtra("actionType", -1);
            switch (actionType) {
                case 0:
                    // Adds the loading fragment first; case 1 replaces it in the same container.
                    // Added at once, so its views are there when LoadPackagesTask shows a message.
                    activity.listFragment = new LoadingFragment();
                    activity.getSupportFragmentManager().beginTransaction().add(R.id.content_holder, activity.listFragment).commitNow();
                    break;
                case 1:
                    activity.emotionFragment = new EmotionContentFragment();
                    // The packages and the starting page are set before the transaction. This
                    // replace is committed asynchronously, unlike the commitNow in case 0.
                    activity.emotionFragment.setPackages(activity.packages);
                    int initIndex = intent.getIntExtra("initIndex", 0);
                    activity.selectPackage(initIndex);
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_holder, activity.emotionFragment)
                            .commit();
                    break;
            }
        }
    }
}
