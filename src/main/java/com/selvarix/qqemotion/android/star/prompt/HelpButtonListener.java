/*
 * Handles the help prompt's help button. It logs the click, opens HelpActivity and closes the
 * prompt dialog.
 */
package com.selvarix.qqemotion.android.star.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.help.activity.HelpActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class HelpButtonListener implements View.OnClickListener {
    final HelpPromptManager manager;
    final Context context;
    final AlertDialog dialog;

    HelpButtonListener(HelpPromptManager manager, Context context, AlertDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatisticService.logStarDialogWxHelp(context);
        // Started from the context the prompt was shown with. Unlike HelpTabListener, it puts no
        // tab extra on the intent.
        context.startActivity(new Intent(context, HelpActivity.class));
        dialog.dismiss();
    }
}
