/*
 * Follows up a SaveToLocalRunnable. It shows the help prompt if HelpPromptManager says one is
 * needed, then logs a star event for the owner's path with the emotion-list source. The context is
 * reached through the owner's listener and its adapter.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import com.selvarix.qqemotion.android.star.prompt.HelpPromptManager;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;

class StarStatisticsRunnable implements Runnable {
    final SaveToLocalRunnable owner;
    StarStatisticsRunnable(SaveToLocalRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HelpPromptManager.getInstance().showPromptIfNeeded(owner.listener.adapter.context);

        StatisticService.logEmotionStar(owner.listener.adapter.context, StatisticSource.emotList, owner.path);
    }
}
