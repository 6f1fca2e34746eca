/*
 * Hides the fragment's bottom bar when a touch drags upward by more than 20 pixels from where it
 * went down, and logs each action code.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.MotionEvent;
import android.view.View;

class SwipeHideTouchListener implements View.OnTouchListener {

    final TopicDetailFragment fragment;

    private float downY;

    SwipeHideTouchListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.logger.debug("" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                // Example: down at y=300 and a move to y=270 gives 30 > 20, so the bar hides; a
                // downward drag gives a negative difference.
                if (downY - currentY > 20) {
                    fragment.bottomBar.hide();
                }
                break;
        }
        // The event stays unconsumed, so the view still handles scrolling and clicks.
        return false;
    }
}
