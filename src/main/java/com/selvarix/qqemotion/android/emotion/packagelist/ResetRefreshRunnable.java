package com.selvarix.qqemotion.android.emotion.packagelist;

/**
 * Posted after a selection-only refresh, so the next refresh rebinds the rows in full again.
 */
class ResetRefreshRunnable implements Runnable {
    final ItemClickListener listener;

    ResetRefreshRunnable(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.suppressRefresh = false;
    }
}
