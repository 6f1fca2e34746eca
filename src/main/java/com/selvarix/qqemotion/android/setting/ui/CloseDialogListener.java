/*
 * Closes the dialog given at construction by dismissing it when the button this listener is set on
 * is tapped; nothing else happens on the tap.
 */
package com.selvarix.qqemotion.android.setting.ui;

import android.app.Dialog;
import android.view.View;

/**
 * The version dialog's close button.
 */
class CloseDialogListener implements View.OnClickListener {
    final SettingClickListener clickListener;
    final Dialog dialog;

    CloseDialogListener(SettingClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
