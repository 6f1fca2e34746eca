/*
 * Resets the editor on click and turns the toggle button back into a reply button, with the reset
 * listener and the reply icon.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.R;

class ResetEditClickListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    ResetEditClickListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resetEdit();
        fragment.toggleButton.setOnClickListener(fragment.resetListener);
        fragment.toggleButton.setImageResource(R.drawable.ic_reply);
    }
}
