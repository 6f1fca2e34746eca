/*
 * View holder kept in a grid row's tag, holding the row container and its four cell frames, which
 * are found once when the row is inflated.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

class PackageGridViewHolder{
    LinearLayout rowContainer;
    FrameLayout[] cellViews;

    final PackageGridAdapter adapter;

    PackageGridViewHolder(final PackageGridAdapter adapter){
        this.adapter = adapter;
    }
}
