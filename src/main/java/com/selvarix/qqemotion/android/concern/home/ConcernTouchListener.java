/*
 * Touch listener that first forwards every event to the host MainActivity2_0's touch listener and
 * then hides the player view on an upward drag. The host activity must be a MainActivity2_0 or the
 * cast throws.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.MotionEvent;
import android.view.View;

import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;

class ConcernTouchListener implements View.OnTouchListener {
    private float lastY;
    final ConcernHomeFragment fragment;

    ConcernTouchListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((MainActivity2_0) fragment.getActivity()).touchListener.onTouch(v, event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = event.getRawY();
                // Measured from the down position, not from the previous move: once the finger is
                // more than 15 pixels above where it went down, each further move calls hide.
                if(lastY - curY > 15)
                    fragment.playerView.hide();
                break;
        }
        // Returns false so the view still handles the event itself, for example to scroll.
        return false;
    }
}
