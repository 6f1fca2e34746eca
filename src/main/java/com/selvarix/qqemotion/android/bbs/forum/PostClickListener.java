/*
 * Starts a new post aimed at the topic author's user id, passing null as the first argument to
 * startPost.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

class PostClickListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    PostClickListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startPost(null, fragment.postDetail.getAuthor().getUserId());
    }
}
