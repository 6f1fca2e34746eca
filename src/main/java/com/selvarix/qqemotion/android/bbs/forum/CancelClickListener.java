/*
 * Closes the nickname dialog without saving anything when the cancel button it is attached to is
 * tapped.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final NickNameDialog dialog;

    CancelClickListener(NickNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
