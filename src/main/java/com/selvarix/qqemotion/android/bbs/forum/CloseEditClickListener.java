/*
 * Hides the fragment's editor when clicked, then gives the toggle button the fragment's close
 * listener and close icon.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.R;

class CloseEditClickListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    CloseEditClickListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideEditor();
        // The toggle keeps acting as a close button after the editor is hidden.
        fragment.toggleButton.setOnClickListener(fragment.closeListener);
        fragment.toggleButton.setImageResource(R.drawable.ic_close);
    }
}
