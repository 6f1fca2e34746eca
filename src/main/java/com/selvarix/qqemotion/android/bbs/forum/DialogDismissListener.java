/*
 * Closes SubmitPostDialog when its delete view is tapped; dismissing the fragment leads to
 * onDestroy, which cancels any upload task.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SubmitPostDialog owner;

    DialogDismissListener(SubmitPostDialog submitPostDialog) {
        this.owner = submitPostDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
