/*
 * Focuses the fragment's edit field and asks the input method manager to show the soft keyboard
 * for it.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowInputRunnable implements Runnable {

    final TopicDetailFragment fragment;

    ShowInputRunnable(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Focus comes first because showSoftInput acts on the view that currently has focus.
        fragment.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragment.editText, 0);
    }
}
