/*
 * Consumes every touch on the preview container by returning true, so touch events stop at the
 * panel.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final EmotionPreviewView owner;

    TouchConsumer(EmotionPreviewView emotionPreviewView) {
        owner = emotionPreviewView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
