/*
 * Posted to the UI thread when the stored emotion JSON fails to parse, so the emotions are
 * requested again.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

class FetchOnErrorRunnable implements Runnable {
    final PackageDetailAdapter owner;

    FetchOnErrorRunnable(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestEmotions();
    }
}
