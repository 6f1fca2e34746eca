/*
 * Handles incoming push messages. Custom messages are dispatched by msg.custom: one value sends an
 * activation broadcast and logs a push startup, another refreshes online configuration through
 * MobclickAgent, and other values are ignored. Notification messages keep the default handling and
 * also send a broadcast and log a push startup. getNotification builds a custom notification for
 * builder id 1 and uses the default one for every other id.
 */
package com.selvarix.qqemotion.android.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.io.IOException;

import org.slf4j.Logger;

public class PushMessageHandler extends UmengMessageHandler{
    Logger logger = LoggerFactory.getLogger("MyUmengMessageHandler");
    @Override public void dealWithCustomMessage(Context context, UMessage msg) {
        String action = msg.custom;
        logger.debug("友盟推送action:" + action);

        // Same value as action; unmatched strings fall through to the empty default.
        switch (msg.custom){
            case "active_umeng_page":
                logger.debug("激活友盟统计启动");
                // This broadcast action differs from the one sent in dealWithNotificationMessage,
                // so the two sources can be told apart.
                context.sendBroadcast(new Intent("com.selvarix.qqemotion.action.autoUmengActive"));
                StatisticService.logStartupPush(context);
                break;
            case "update_online_variable":
                logger.debug("更新在线参数");
                MobclickAgent.updateOnlineConfig(context.getApplicationContext());
                break;
            default:
        }
    }

    @Override public void dealWithNotificationMessage(Context context, UMessage msg) {
        // The default handling runs first, then the broadcast and the statistics call.
        super.dealWithNotificationMessage(context, msg);
        context.sendBroadcast(new Intent("com.selvarix.qqemotion.action.autoUmengActiveFromPush"));
        StatisticService.logStartupPush(context);
    }

    @Override public Notification getNotification(Context context, UMessage msg) {
        Notification notification;
        switch (msg.builder_id){
            case 1: //丰富模板
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                try {
                    // Title, text and icon name come from the extra keys "t", "m" and "c"; the
                    // icon name is appended to the picture host.
                    builder.setContentTitle((CharSequence) msg.extra.get("t"));
                    builder.setContentText((CharSequence) msg.extra.get("m"));
                    // If loadBitmap throws IOException, the whole custom notification is dropped
                    // and the default one is returned instead.
                    builder.setLargeIcon(DisplayOptions.loadBitmap("http://pic.appserver.example/" + (String) msg.extra.get("c")));

                    // Dismissed when tapped.
                    builder.setAutoCancel(true);

                    // A small icon is required for a notification to be shown.
                    builder.setSmallIcon(R.drawable.ic_push_notification);

                    notification = builder.build();
                } catch (IOException e) {
                    e.printStackTrace();
                    notification = super.getNotification(context, msg);
                }
                break;
            default:    //其他情况，使用默认的
                notification = super.getNotification(context, msg);
                break;
        }
        return notification;
    }
}
