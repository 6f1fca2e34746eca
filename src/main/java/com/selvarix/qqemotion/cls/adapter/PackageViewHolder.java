/*
 * Holds one package card's views; PackageAdapter.getView creates it, stores it as the row tag, and
 * rebinds recycled cards through it.
 */
package com.selvarix.qqemotion.cls.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PackageViewHolder {
    final PackageAdapter adapter;
    TextView name;

    ImageView cover;

    ImageView typeIconLeft;

    ImageView typeIconRight;

    TextView typeLabel;

    TextView countLabel;

    TextView watchCount;

    PackageViewHolder(PackageAdapter adapter) {
        this.adapter = adapter;
    }
}
