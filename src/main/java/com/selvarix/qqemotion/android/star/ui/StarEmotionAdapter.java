/*
 * Grid adapter for the starred-emotion page that refreshes the footer count whenever its data
 * changes.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageGridAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

class StarEmotionAdapter extends PackageGridAdapter {

    final StarEmotionFragment fragment;
    StarEmotionAdapter(StarEmotionFragment fragment, Context context, List data, View.OnClickListener clickListener, FinalBitmap finalCore, boolean s) {
        super(context, data, clickListener, finalCore, s);
        this.fragment = fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The count is read from the fragment's starredEmotions, the same list loadData hands in
        // as data, so callers must change that list before notifying.
        fragment.footerText.setText(fragment.getString(R.string.star_emotion_amount, fragment.starredEmotions.size()));
    }
}
