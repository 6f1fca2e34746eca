/*
 * Handles the prompt's OK button. It logs the acknowledgement and closes the dialog without
 * touching the isMind flag, so the prompt appears again on the next showPromptIfNeeded call.
 */
package com.selvarix.qqemotion.android.star.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class PromptDismissListener implements View.OnClickListener {
    final HelpPromptManager manager;
    final Context context;
    final AlertDialog dialog;

    PromptDismissListener(HelpPromptManager manager, Context context, AlertDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatisticService.logStarDialogOk(context);
        dialog.dismiss();
    }
}
