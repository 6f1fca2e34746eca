package com.selvarix.qqemotion.frontend2014.chosen;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

/**
 * Background task for the automatic refresh started in onResume.
 */
class ChosenFetchTask implements Runnable {

    final ChosenFragment fragment;

    ChosenFetchTask(ChosenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // The pull time is saved before the request; onCreate reads it, so a tab created
            // again within 2 hours of it skips the auto-refresh.
            fragment.getActivity().getSharedPreferences("lastPullSP", Context.MODE_PRIVATE).edit()
                    .putLong("lastPullUpdateTime", new Date().getTime())
                    .apply();

            Thread.sleep(500);
            // the fragment may have been detached while sleeping
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // The update request needs the UI thread's Looper.
                activity.runOnUiThread(new ChosenFetchRunnable(this));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
