/*
 * Click listener that hides the fragment's emotionView preview whenever a view it is attached to
 * is clicked.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

class HideSuggestClickListener implements View.OnClickListener {
    final ConcernDetailFragment fragment;

    HideSuggestClickListener(ConcernDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.emotionView.hide();
    }
}
