/*
 * Background job that asks the shared data store to update the chosen home category for the
 * activity of the task's fragment.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.handpick.HomeCategory;

class ChosenFetchRunnable implements Runnable {
    final ChosenFetchTask task;

    ChosenFetchRunnable(ChosenFetchTask chosenFetchTask) {
        task = chosenFetchTask;
    }

    @Override
    public void run() {
        // This runs on whichever thread executes the runnable. If the fragment has detached by
        // then, getActivity returns null.
        Services.getSettings().getDataStore().updateHomeCategory(task.fragment.getActivity(), HomeCategory.chosen);
    }
}
