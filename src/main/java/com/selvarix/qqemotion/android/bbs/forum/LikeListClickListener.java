/*
 * Expands or collapses the like list text view it was built with on each click. TopicDetailAdapter
 * attaches one to each like row it inflates.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.widget.LikeListTextView;

class LikeListClickListener implements View.OnClickListener {

    final TopicDetailAdapter adapter;

    final LikeListTextView likeListView;

    LikeListClickListener(TopicDetailAdapter adapter, LikeListTextView likeListView) {
        this.adapter = adapter;
        this.likeListView = likeListView;
    }

    @Override
    public void onClick(View v) {
        likeListView.toggle();
    }
}
