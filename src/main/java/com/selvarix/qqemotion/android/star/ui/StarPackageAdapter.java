/*
 * List adapter for the starred-package page that rewrites the footer count after every data
 * change.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageListAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

class StarPackageAdapter extends PackageListAdapter {

    final StarPackageFragment fragment;

    StarPackageAdapter(StarPackageFragment fragment, Context context, List data, FinalBitmap finalBitmap, boolean isEditMode, View.OnClickListener listener) {
        super(context, data, finalBitmap, isEditMode, listener);
        this.fragment = fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Reads the size of the fragment's packages list, which the fragment passes in as data, so
        // edit-mode toggles and removals both refresh the count.
        fragment.footerText.setText(fragment.getString(R.string.star_package_amount, fragment.packages.size()));
    }
}
