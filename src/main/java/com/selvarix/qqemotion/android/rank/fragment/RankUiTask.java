/*
 * Posted to the UI thread by RankLoadTask; it asks the data store to update the rank category for
 * the fragment's activity, the same request a pull-to-refresh makes.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.handpick.HomeCategory;

class RankUiTask implements Runnable {

    final RankLoadTask loader;

    RankUiTask(RankLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Services.getSettings().getDataStore().updateHomeCategory(loader.fragment.getActivity(), HomeCategory.rank);
    }
}
