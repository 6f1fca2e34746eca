/*
 * Runnable that copies the view's current height into the fragment's zoomBaseHeight. getHeight
 * returns 0 until the view is laid out, so the result depends on when it runs.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

class HeaderHeightUpdater implements Runnable {
    final ConcernDetailFragment fragment;
    final View view;

    HeaderHeightUpdater(ConcernDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.zoomBaseHeight = view.getHeight();
    }
}
