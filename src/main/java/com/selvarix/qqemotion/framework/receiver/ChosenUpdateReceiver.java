/*
 * Turns the three home_data_update CHOSEN broadcasts into calls on the listener supplied at
 * construction, with one listener method per action.
 */
package com.selvarix.qqemotion.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChosenUpdateReceiver extends BroadcastReceiver {

    private ChosenUpdateListener listener;

    public ChosenUpdateReceiver(ChosenUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Comparing from the string literal keeps a null action safe, because equals(null) is
        // false. Any action other than these three falls through all branches and is ignored.
        if ("selvarix.home_data_update.CHOSEN_SUCC".equals(action)) {

            listener.onChosenSucc();

        } else if ("selvarix.home_data_update.CHOSEN_FAILED".equals(action)) {

            listener.onChosenFailed();

        } else if("selvarix.home_data_update.CHOSEN_LATEST".equals(action)) {

            listener.onChosenLatest();

        }
    }
}
