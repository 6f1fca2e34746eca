/*
 * Holds one row of tab layouts together with the owning adapter.
 */
package com.selvarix.qqemotion.android.classify.activity;

import android.widget.RelativeLayout;

class TabRowHolder {
    RelativeLayout[] tabs;

    final PackageListAdapter adapter;

    TabRowHolder(PackageListAdapter packageListAdapter) {
        this.adapter = packageListAdapter;
    }
}
