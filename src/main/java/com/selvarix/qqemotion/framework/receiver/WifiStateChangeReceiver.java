/*
 * On each broadcast the receiver first checks that the current network is Wi-Fi and that the
 * notice is enabled. It then replaces any earlier notice with id 123 by a new sounding
 * notification. Tapping that notification opens MainActivity2_0 on top of its parent back stack.
 */
package com.selvarix.qqemotion.framework.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.util.NetworkUtils;

/**
 * Posts a notification when Wi-Fi connects while the Wi-Fi switch (WIFI_NOTICE in
 * DEFAULT_EMOTIONS) is on.
 */
public class WifiStateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 仅处理wifi连接情况
        final SharedPreferences sharedPreferences = context.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
        // The receiver returns early unless both conditions hold. A non-Wi-Fi network or a stored
        // false value is enough to skip the notice.
        if (!NetworkUtils.isWifi(context)
                // 是否需要显示notify
                // The settings screen's Wi-Fi switch writes WIFI_NOTICE and shows it on while unset.
                || !sharedPreferences.getBoolean("WIFI_NOTICE", true)
                ) {
            return;
        }
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is cancelled and later re-posted under the same id 123, so repeated Wi-Fi
        // events replace one notice instead of stacking several.
        nm.cancel(123);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.app_icon_other)
                .setContentTitle("检测到无线网络")
                .setContentText("点击加载" + context.getResources().

                        getString(R.string.app_name)

                        + "，兼容微信，永久免费！")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // 创建panding intent
        Intent launchIntent = new Intent(context, MainActivity2_0.class);
        // addParentStack places MainActivity2_0's declared parent activities beneath the launch
        // intent, so Back from the opened screen walks that chain. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras on each broadcast.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(MainActivity2_0.class);
        taskStackBuilder.addNextIntent(launchIntent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // 准备好notification
        final Notification notification = builder.build();
        // Assigning flags overwrites whatever flags the builder set, which is why FLAG_AUTO_CANCEL
        // is listed again here. FLAG_INSISTENT makes the sound repeat until the notice is
        // cancelled or the notification window is opened.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        nm.notify(123, notification);
    }
}
