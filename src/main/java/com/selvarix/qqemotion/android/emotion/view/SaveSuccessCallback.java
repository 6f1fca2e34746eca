/*
 * Runs on the UI thread after a successful save. It may show a help prompt, logs the star
 * statistic for the saved path, and switches the preview's toggle to its saved state.
 */
package com.selvarix.qqemotion.android.emotion.view;

import com.selvarix.qqemotion.android.star.prompt.HelpPromptManager;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class SaveSuccessCallback implements Runnable {
    final SaveToWeixinTask task;

    SaveSuccessCallback(SaveToWeixinTask saveToWeixinTask) {
        task = saveToWeixinTask;
    }

    @Override
    public void run() {
        HelpPromptManager.getInstance().showPromptIfNeeded(task.owner.owner.context);
        StatisticService.logEmotionStar(task.owner.owner.context, task.owner.owner.statistics, task.relativePath);
        task.owner.owner.applyState(true);
    }
}
