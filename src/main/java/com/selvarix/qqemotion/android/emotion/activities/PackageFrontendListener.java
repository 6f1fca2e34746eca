/*
 * Passes each visibility change, registered through ActivityHelper.setVisibilityListener in
 * requestFrontend, to a_2.a together with the activity.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import com.selvarix.qqemotion.util.VisibilityListener;

import net.tsz.afinal.a_2;

class PackageFrontendListener implements VisibilityListener {
    final PackageEmotionActivity activity;

    PackageFrontendListener(PackageEmotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean v) {
        a_2.a(activity, v);
    }
}
