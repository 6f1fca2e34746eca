/*
 * Caches the views of one feed row, for both emotion rows and package rows, plus the FeedItem
 * bound to it. Package rows fill coverView, packageNameView and packageCountView, while emotion
 * rows use the three thumbnail rows. setLikeState writes the like count and swaps the counter's
 * left icon.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.feed.FeedItem;

class EmotionViewHolder {

    final ConcernHomeFragment adapter;

    EmotionViewHolder(ConcernHomeFragment adapter) {
        this.adapter = adapter;
    }

    FeedItem item;
    ImageView thumbnail;
    TextView nameView;
    TextView countView;
    LinearLayout thumbRow1;
    LinearLayout thumbRow2;
    LinearLayout thumbRow3;
    TextView timeView;
    TextView likeCountView;
    ImageView coverView;
    TextView packageNameView;
    TextView packageCountView;

    public void setLikeState(boolean isLiked, int likeCount) {

        // The empty-string prefix turns the count into text; setText(int) would treat it as a
        // resource id.
        likeCountView.setText("" + likeCount);

        // left icon of the counter reflects whether the item is liked
        int likeDrawable;
        if (isLiked) {
            likeDrawable = R.drawable.concern_like_on;
        } else {
            likeDrawable = R.drawable.concern_like_off;
        }
        // The zeros leave the top, right and bottom sides without a drawable.
        likeCountView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, 0, 0, 0);
    }
}
