/*
 * Handles the prompt's QQ help button. It logs the click, opens HelpActivity with a tab extra and
 * closes the prompt dialog.
 */
package com.selvarix.qqemotion.android.star.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.help.activity.HelpActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class HelpTabListener implements View.OnClickListener {
    final HelpPromptManager manager;
    final Context context;
    final AlertDialog dialog;

    HelpTabListener(HelpPromptManager manager, Context context, AlertDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatisticService.logStarDialogQqHelp(context);
        Intent intent = new Intent(context, HelpActivity.class);
        // HelpActivity receives qqTab set to 1. The plain help button starts the same activity
        // without this extra.
        intent.putExtra("qqTab", 1);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
