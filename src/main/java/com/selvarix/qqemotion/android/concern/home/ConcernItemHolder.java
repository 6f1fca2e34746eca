/*
 * Caches the views of one recommended-package row, stored as the row's tag, plus the
 * PackageSummary currently bound, so CheckClickListener can update both.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.android.concern.feed.PackageSummary;

class ConcernItemHolder {

    final ConcernListAdapter adapter;

    ConcernItemHolder(ConcernListAdapter adapter) {
        this.adapter = adapter;
    }

    CheckBox checkBox;
    ImageView thumbnail;
    TextView titleView;
    TextView subtitleView;
    PackageSummary item;
}
