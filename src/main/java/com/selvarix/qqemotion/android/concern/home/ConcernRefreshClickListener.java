/*
 * Click handler that hides the fragment's player view, whichever view was clicked.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

class ConcernRefreshClickListener implements View.OnClickListener {
    final ConcernHomeFragment fragment;

    ConcernRefreshClickListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.playerView.hide();
    }
}
