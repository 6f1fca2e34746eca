package com.selvarix.qqemotion.android.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the list while the preview is up closes the preview and is consumed, so the list
 * does not act on it.
 */
class ListTouchListener implements View.OnTouchListener {

    final EmotionDownloadFragment fragment;

    ListTouchListener(EmotionDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && fragment.isShown()) {
            fragment.hide();
            return true;
        }
        return false;
    }
}
