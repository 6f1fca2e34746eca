/*
 * Moves the strip's pager to this tab's fixed position on click; the pager's page change listener
 * then updates the strip.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip strip;
    final int position;

    TabClickListener(PagerSlidingTabStrip tabStrip, int pos) {
        strip = tabStrip;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(position);
    }
}
