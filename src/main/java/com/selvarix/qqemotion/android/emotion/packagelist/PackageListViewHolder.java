/*
 * View holder stored in a package row's tag, keeping the row's views found once at inflation so
 * that getView can rebind a recycled row without looking them up again.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PackageListViewHolder {
    RelativeLayout itemLayout;
    ImageView coverImage;
    TextView nameText;
    ImageView animIcon;
    ImageView staticIcon;
    TextView typeText;
    ImageView selectIcon;
    TextView emotionCountText;
    TextView watchCountText;

    final PackageListAdapter adapter;

    PackageListViewHolder(final PackageListAdapter adapter){
        this.adapter = adapter;
    }
}
