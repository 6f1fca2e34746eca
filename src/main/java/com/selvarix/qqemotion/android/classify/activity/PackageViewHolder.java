/*
 * Holds the views of one package row (cover, badge, name, arrow, tag, description and count)
 * together with the owning adapter.
 */
package com.selvarix.qqemotion.android.classify.activity;

import android.widget.ImageView;
import android.widget.TextView;

class PackageViewHolder {
    ImageView coverImage;
    ImageView badgeImage;
    TextView nameText;
    ImageView arrowImage;

    TextView tagText;

    TextView descText;

    TextView countText;

    final PackageListAdapter adapter;

    PackageViewHolder(PackageListAdapter packageListAdapter) {
        this.adapter = packageListAdapter;
    }
}
