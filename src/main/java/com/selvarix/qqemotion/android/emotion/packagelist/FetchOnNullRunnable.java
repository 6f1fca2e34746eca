/*
 * Posted to the UI thread when no emotion JSON is stored, so the emotions are requested again.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

class FetchOnNullRunnable implements Runnable {
    final PackageDetailAdapter owner;

    FetchOnNullRunnable(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestEmotions();
    }
}
