/*
 * Turns the three home_data_update RANK broadcasts into calls on the listener given at
 * construction, with one listener method per action.
 */
package com.selvarix.qqemotion.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RankUpdateReceiver extends BroadcastReceiver {

    private RankUpdateListener listener;

    public RankUpdateReceiver(RankUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Calling equals on the literal means a null action matches no branch instead of throwing.
        // Unknown actions are ignored.
        if ("selvarix.home_data_update.RANK_SUCC".equals(action)) {

            listener.onRankSucc();

        } else if ("selvarix.home_data_update.RANK_FAILED".equals(action)) {

            listener.onRankFailed();

        } else if("selvarix.home_data_update.RANK_LATEST".equals(action)) {

            listener.onRankLatest();

        }
    }
}
