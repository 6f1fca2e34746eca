/*
 * Responds to whatever broadcast it is registered for, without checking the intent's action: it
 * logs a boot startup through StatisticService, then calls PushUtil.register with the same
 * context.
 */
package com.selvarix.qqemotion.android.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.android.push.PushUtil;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        StatisticService.logStartupBoot(context);

        PushUtil.register(context);
    }
}
