/*
 * Caches a comment row's views for TopicDetailAdapter: avatar, name, floor label, time, content
 * and the two image rows. It also holds the 8 image frames, top row at indexes 0 to 3 and bottom
 * row at 4 to 7, and the comment bound to the row.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.android.bbs.model.PostComment;

class TopicItemHolder {
    public PostComment item;
    public ImageView avatar;
    public TextView nameView;
    public TextView countView;
    public TextView timeView;
    public TextView contentView;
    public LinearLayout imageRowTop;
    public LinearLayout imageRowBottom;
    public FrameLayout[] imageViews;
    final TopicDetailFragment fragment;

    TopicItemHolder(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

}
