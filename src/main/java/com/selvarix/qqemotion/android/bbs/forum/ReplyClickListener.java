/*
 * Passes a click to the fragment's startReply, so reply setup stays in TopicDetailFragment.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    ReplyClickListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startReply();
    }
}
