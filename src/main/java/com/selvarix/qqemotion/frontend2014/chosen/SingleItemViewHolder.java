/*
 * Caches the views of one single-package row so that a recycled row skips findViewById. The
 * adapter swaps imageFrame and infoFrame visibility to animate the row.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class SingleItemViewHolder
{
    ImageView cover;
    TextView name;
    TextView description;
    FrameLayout imageFrame;
    FrameLayout infoFrame;

    final PackageListAdapter adapter;

    SingleItemViewHolder(PackageListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
