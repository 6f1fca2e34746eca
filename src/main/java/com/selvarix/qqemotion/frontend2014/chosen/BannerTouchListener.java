/*
 * Marks the banner as touched so that the next auto-scroll tick is skipped. During a drag it asks
 * the activity to keep parent views from intercepting the gesture.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener
{
    final PackageBannerView banner;

    BannerTouchListener(PackageBannerView banner)
    {
        this.banner = banner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        banner.userTouched = true;
        switch (motionevent.getAction())
        {
            // The hosting activity must implement TouchInterceptController, or this cast
            // throws.
            case MotionEvent.ACTION_MOVE:
                ((TouchInterceptController) banner.fragment.getActivity()).disallowParentIntercept();
                return true;
        }
        // Other actions return false, so the page's own touch handling, including its click
        // listener, still runs for them.
        return false;
    }
}
