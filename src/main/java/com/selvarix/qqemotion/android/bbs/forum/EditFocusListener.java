/*
 * When the edit field gains focus, hides the input bar and reply layout, turns the toggle button
 * into a close button, and switches the fragment to content editing before refreshing its input
 * area.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.R;

class EditFocusListener implements View.OnFocusChangeListener {

    final TopicDetailFragment fragment;

    EditFocusListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the layout and mode unchanged.
        if (hasFocus) {
            fragment.inputBar.setVisibility(View.GONE);
            fragment.replyLayout.setVisibility(View.GONE);
            fragment.toggleButton.setOnClickListener(fragment.closeListener);
            fragment.toggleButton.setImageResource(R.drawable.ic_close);
            fragment.inputMode = InputMode.editContent;
            fragment.refreshInput();
        }
    }
}
