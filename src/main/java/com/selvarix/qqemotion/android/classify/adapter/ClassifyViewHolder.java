/*
 * Holds the views of one classify row and the entry bound to it, so the adapter can reuse rows and
 * ItemClickListener can read info.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.android.classify.db.ClassifyDao;

public class ClassifyViewHolder {

    final ClassifyAdapter owner;

    ImageView[] coverViews;

    TextView titleView;

    TextView tagsView;

    ClassifyDao.EmotionClassifyInfo info;

    public ClassifyViewHolder(ClassifyAdapter owner) {
        this.owner = owner;
        // Six slots, matching the six ids in ClassifyAdapter.coverIds.
        coverViews = new ImageView[6];
    }
}
