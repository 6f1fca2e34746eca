/*
 * Posted to the UI thread when the stored emotion array is empty, so the emotions are requested
 * again.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

class FetchOnEmptyRunnable implements Runnable {
    final PackageDetailAdapter owner;

    FetchOnEmptyRunnable(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestEmotions();
    }
}
