/*
 * Marks the package shown on the detail screen as starred through ConcernManager;
 * DetailClickListener runs it on the adapter's single-thread executor, off the UI thread.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import com.selvarix.qqemotion.android.star.data.ConcernManager;

class StarConcernRunnable implements Runnable {
    final DetailClickListener owner;

    StarConcernRunnable(final DetailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ConcernManager.getInstance().setStarred(owner.owner.activity, owner.owner.packageInfo.aid, true);
    }
}
