package com.selvarix.qqemotion.frontend2_0.activity;

import com.selvarix.qqemotion.util.VisibilityListener;

class VisibilityCallback implements VisibilityListener {
    final MainActivity2_0 activity;

    VisibilityCallback(MainActivity2_0 activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        net.tsz.afinal.a_2.a(activity, visible);
    }
}
