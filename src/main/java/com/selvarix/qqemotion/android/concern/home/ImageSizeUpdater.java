/*
 * Runnable that derives the adapter's two square sizes from the width of concern_first, less three
 * paddings. For example, width 1000 and padding 20 give 940, so selectedIndex is 313 and lastIndex
 * is 375.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

import com.selvarix.qqemotion.R;

class ImageSizeUpdater implements Runnable {
    final ConcernDetailFragment fragment;
    final View view;

    ImageSizeUpdater(ConcernDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        final int imageWidth = view.findViewById(R.id.concern_first).getWidth() -
                fragment.resources.getDimensionPixelOffset(R.dimen.concern_horizontal_padding) * 3;
        fragment.selectedIndex = imageWidth / 3;
        fragment.lastIndex = (int)(fragment.selectedIndex * 1.2F);
    }
}
