package com.selvarix.qqemotion.frontend2_0.activity;

import android.view.MotionEvent;
import android.view.View;

class ScrollToggleListener implements View.OnTouchListener {
    final MainActivity2_0 activity;

    ScrollToggleListener(MainActivity2_0 activity) {
        this.activity = activity;
        lastTouchY = -1;
    }

    private float lastTouchY;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
            case MotionEvent.ACTION_MOVE:
                if(lastTouchY < 0){
                    lastTouchY = event.getY();
                    break;
                }
                float touchY = event.getY();
                if(Math.abs(lastTouchY - touchY) > 5){
                    if(lastTouchY > touchY){
                        activity.logger.debug("上滑动，隐藏拉环");
                        activity.hideFloatingBar();
                    }else{
                        activity.logger.debug("下滑动，显示拉环");
                        activity.showFloatingBar();
                    }
                    lastTouchY = touchY;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = -1;
                break;
        }
        return false;
    }
}
