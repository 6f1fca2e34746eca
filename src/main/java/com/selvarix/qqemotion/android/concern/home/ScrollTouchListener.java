/*
 * Touch listener that hides the fragment's emotion preview once a drag moves more than 10 pixels
 * vertically from the point where the touch went down.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * ConcernFrament listView的touch事件
 */
class ScrollTouchListener implements View.OnTouchListener {
    final ConcernDetailFragment fragment;
    private float downY;

    ScrollTouchListener(ConcernDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > 10.0f)
                    fragment.emotionView.hide();
                break;
        }
        // Returning false passes the event on to the list, so scrolling and clicks still work.
        return false;
    }
}
