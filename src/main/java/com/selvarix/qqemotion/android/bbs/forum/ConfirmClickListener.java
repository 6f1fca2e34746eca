/*
 * Handles the nickname dialog's confirm button by checking the trimmed input and then either
 * starting the rename request or showing why the name was rejected.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
    final NickNameDialog dialog;
    final EditText nameInput;

    ConfirmClickListener(NickNameDialog dialog, EditText nameInput) {
        this.dialog = dialog;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        // Trimming happens before validation, so the byte-length check and the request both see
        // the name without surrounding spaces.
        String name = nameInput.getEditableText().toString().trim();
        NameCheckResult result = dialog.validateName(name);
        if (result.valid) {
            new ModifyNameTask(dialog).execute(name);
        } else {
            // The dialog stays open on rejection so the user can edit the name and try again.
            Toast.makeText(dialog.getActivity(), result.message, Toast.LENGTH_SHORT).show();
        }
    }
}
