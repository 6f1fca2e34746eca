/*
 * Click listener for the intro toggle label; it flips the adapter's expanded flag and redraws the
 * intro.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.view.View;

class IntroToggleClickListener implements View.OnClickListener {
    final PackageDetailAdapter owner;

    IntroToggleClickListener(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.toggleIntro();
    }
}
