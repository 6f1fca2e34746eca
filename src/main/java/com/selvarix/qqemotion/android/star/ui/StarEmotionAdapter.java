package com.selvarix.qqemotion.android.star.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.packagelist.PackageGridAdapter;

import net.tsz.afinal.a_2;

import java.util.List;

class StarEmotionAdapter extends PackageGridAdapter {

    final StarEmotionFragment fragment;
    StarEmotionAdapter(StarEmotionFragment fragment, Context context, List data, View.OnClickListener clickListener, a_2 finalCore, boolean s) {
        super(context, data, clickListener, finalCore, s);
        this.fragment = fragment;
    }

    /**
     * The shared grid row has no ids of its own: each cell's image and remove button get the ids
     * StarEmotionClickListener switches on.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View row = super.getView(i, convertView, parent);
        ViewGroup cells = (ViewGroup) row.findViewById(R.id.item_package_grid_view_container);
        for (int j = 0; j < 4; j++) {
            ViewGroup cell = (ViewGroup) cells.getChildAt(j * 2);
            cell.getChildAt(0).setId(R.id.emotion_icon);
            cell.getChildAt(1).setId(R.id.remove_button);
        }
        return row;
    }

    /**
     * Keeps the footer count in step with starredEmotions. Anything that changes that list must
     * call this so the shown count matches.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fragment.footerText.setText(fragment.getString(R.string.star_emotion_amount, fragment.starredEmotions.size()));
    }
}
