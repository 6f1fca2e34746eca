/*
 * Grid adapter for recently used emotions that, on every data change, also rewrites the owning
 * fragment's footer with the current number of items.
 */
package com.selvarix.qqemotion.android.recent.fragment;

import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageGridAdapter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

class RecentAdapter extends PackageGridAdapter {

    final RecentFragment owner;

    RecentAdapter(RecentFragment owner, Context context, List emotions, View.OnClickListener onClickListener, FinalBitmap finalCore, boolean isEnabled) {
        super(context, emotions, onClickListener, finalCore, isEnabled);
        this.owner = owner;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the superclass refresh, so the footer count matches the list the grid now
        // shows.
        owner.footerText.setText(owner.getString(R.string.recent_count, emotions.size()));
    }
}
