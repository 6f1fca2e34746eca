/*
 * Package list adapter that refreshes the fragment's footer with the size of fragment.packages on
 * every data-set change, including the one RemovePackageHandler triggers after a deletion.
 */
package com.selvarix.qqemotion.android.download.ui;

import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageListAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

class PackageAdapter extends PackageListAdapter {
    final PackageDownloadFragment fragment;
    PackageAdapter(PackageDownloadFragment fragment, Context context, List data,
                   FinalBitmap mFinalCore, boolean animated, View.OnClickListener listener) {
        super(context, data, mFinalCore, animated, listener);
        this.fragment =fragment;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fragment.footerText.setText(fragment.getString(R.string.downloaded_package_count, fragment.packages.size()));
    }
}
