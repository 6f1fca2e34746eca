/*
 * Shows a help dialog unless the user has opted out. showPromptIfNeeded checks the isMind flag in
 * the help_img preferences. showPrompt logs a view, inflates the dialog layout and gives each of
 * its four controls a listener. Each listener logs its own event and closes the same dialog.
 * NeverShowPromptListener also clears the flag, which stops later prompts.
 */
package com.selvarix.qqemotion.android.star.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

public class HelpPromptManager {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static HelpPromptManager instance = new HelpPromptManager();

    public static synchronized HelpPromptManager getInstance() {
        return instance;
    }

    private HelpPromptManager() {

    }

    private void showPrompt(Context context) {
        StatisticService.logStarDialogPv(context);

        // Built before the listeners so that each of them can be handed this dialog to close.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.widget_help_prompt_dialog,null);

        TextView promptOk = (TextView) view.findViewById(R.id.widget_help_prompt_tv_ok);
        TextView neverShow = (TextView) view.findViewById(R.id.widget_help_prompt_tv_never_show);

        view.findViewById(R.id.widget_help_prompt_btn_help).setOnClickListener(new HelpButtonListener(this, context, dialog));
        view.findViewById(R.id.widget_help_prompt_btn_qq_help).setOnClickListener(new HelpTabListener(this, context, dialog));
        promptOk.setOnClickListener(new PromptDismissListener(this, context, dialog));
        neverShow.setOnClickListener(new NeverShowPromptListener(this, context, dialog));

        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    public void showPromptIfNeeded(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("help_img", Context.MODE_PRIVATE);
        // The flag defaults to true, so the prompt keeps appearing until it is explicitly set to
        // false.
        if (sharedPreferences.getBoolean("isMind", true)) {
            showPrompt(context);
        }
    }

}
