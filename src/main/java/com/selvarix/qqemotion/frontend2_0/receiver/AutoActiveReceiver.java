package com.selvarix.qqemotion.frontend2_0.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.analytics.MobclickAgent;

/**
 * Listens for the push's autoUmengActive broadcasts (PushMessageHandler) and reports them to the
 * analytics service, so a push counts the app as active.
 */
public class AutoActiveReceiver extends BroadcastReceiver {

    public static final String ACTION_ACTIVE = "com.selvarix.qqemotion.action.autoUmengActive";
    public static final String ACTION_ACTIVE_FROM_PUSH = "com.selvarix.qqemotion.action.autoUmengActiveFromPush";

    private static AutoActiveReceiver receiver;

    /**
     * Registers one receiver on the application context; later calls do nothing.
     */
    public static synchronized void start(Context context) {
        if (receiver == null) {
            receiver = new AutoActiveReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_ACTIVE);
            filter.addAction(ACTION_ACTIVE_FROM_PUSH);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MobclickAgent.onEvent(context, "autoUmengActive", intent.getAction());
    }
}
