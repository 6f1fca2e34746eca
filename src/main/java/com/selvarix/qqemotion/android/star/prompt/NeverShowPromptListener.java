/*
 * Opts the user out of the help prompt. It logs the choice, shows a long toast and writes isMind
 * as false to help_img, the flag showPromptIfNeeded checks before every later prompt.
 */
package com.selvarix.qqemotion.android.star.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class NeverShowPromptListener implements View.OnClickListener {
    final HelpPromptManager manager;
    final Context context;
    final AlertDialog dialog;

    NeverShowPromptListener(HelpPromptManager manager, Context context, AlertDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        StatisticService.logStarDialogNeverShow(context);
        // The toast uses the application context rather than the dialog's context.
        Toast.makeText(context.getApplicationContext(), "窗口不会再弹出，如何导入微信QQ，可在更多>下载管理中查看哦", Toast.LENGTH_LONG).show();
        SharedPreferences sharedPreferences = context.getSharedPreferences("help_img", Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // check right after this already sees false.
        sharedPreferences.edit().putBoolean("isMind", false).apply();
        dialog.dismiss();
    }
}
