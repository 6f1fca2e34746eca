/*
 * Dismisses the comment dialog it was created for when the dialog's cancel button is clicked.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CommentDialogFragment fragment;

    DismissClickListener(CommentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
