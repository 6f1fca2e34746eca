/*
 * Handles taps on the bar: notifies the caller's listener with the tapped position, then records
 * it as the selection and redraws the cells without scrolling.
 */
package com.selvarix.qqemotion.frontend2014.views;

import android.view.View;
import android.widget.AdapterView;

class PackageClickListener implements AdapterView.OnItemClickListener {
    final NewPackageBar bar;

    PackageClickListener(NewPackageBar bar) {
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bar.listener != null) {
            // Runs before selectedIndex is updated, so during the callback the bar still holds the
            // previous selection.
            bar.listener.onPackageSelected(position);
        }
        bar.selectedIndex = position;
        bar.adapter.notifyDataSetChanged();
    }

}
