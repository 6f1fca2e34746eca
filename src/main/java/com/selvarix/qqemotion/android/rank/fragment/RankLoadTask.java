/*
 * Runs on a background thread: it records the current time as the last rank pull, waits half a
 * second, then hands the actual update request to RankUiTask on the UI thread.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.app.Activity;
import android.content.Context;

import java.util.Date;

class RankLoadTask implements Runnable {

    final RankFragment fragment;

    RankLoadTask(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
//                update rank list
        try {
            // The timestamp is saved before the update is requested, so a failed update still
            // counts as a pull for the 24-hour check.
            fragment.getActivity().getSharedPreferences("lastPullRankSP",
                    Context.MODE_PRIVATE).edit()
                    .putLong("lastPullRankUpdateTime", new Date().getTime())
                    .apply();

            Thread.sleep(500);
            // the fragment may have been detached while sleeping
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new RankUiTask(this));
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
