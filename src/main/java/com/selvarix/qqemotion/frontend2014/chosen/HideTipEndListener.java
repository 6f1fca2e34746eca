package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.View;

import com.b.a.a_2;
import com.b.a.c;

class HideTipEndListener extends c {
    final HideTipRunnable runnable;

    HideTipEndListener(HideTipRunnable hideTipRunnable) {
        runnable = hideTipRunnable;
    }

    /**
     * setLoadingFlag(true) also notifies the adapter before the tip is made invisible.
     */
    @Override
    public void b(a_2 animation) {
        super.b(animation);
        runnable.fragment.setLoadingFlag(true);
        runnable.fragment.tipView.setVisibility(View.INVISIBLE);
    }
}
