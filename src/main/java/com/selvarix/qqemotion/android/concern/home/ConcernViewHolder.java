/*
 * Holds one feed row's child views and the FeedModel the row currently shows. ConcernHomeAdapter
 * fills it once per inflated row and stores it in the row's tag.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.feed.FeedModel;

class ConcernViewHolder {
    final ConcernDetailFragment fragment;
    TextView titleView;
    TextView descView;
    ImageView[] emotionViews;
    TextView countView;
    ImageView coverView;
    TextView nameView;
    TextView emotionCountView;
    FeedModel item;

    ConcernViewHolder(ConcernDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the count as text and sets the filled or grey like icon as the left drawable.
     */
    public void setLikeCount(boolean liked, int count) {
        countView.setText(count + "");
        countView.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.like : R.drawable.like_grey, 0, 0, 0);
    }
}
