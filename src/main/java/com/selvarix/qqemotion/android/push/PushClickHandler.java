/*
 * Handles taps on push notifications that carry a custom action: msg.custom chooses a screen and
 * msg.extra supplies its arguments. The package, main, topic and flag actions parse an id or index
 * and fall back to launchApp when it does not parse. Topic, flag, search and follow screens are
 * started through a TaskStackBuilder PendingIntent whose parent is MainActivity2_0 on a given tab.
 * An unknown action does nothing after the superclass handling.
 */
package com.selvarix.qqemotion.android.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.search.activity.SearchActivity;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;

import java.util.Map;

import org.slf4j.Logger;

public class PushClickHandler extends UmengNotificationClickHandler {
    /**
     * The ACTION_ values are matched against msg.custom; the ARG_ values are keys into msg.extra.
     */
    private static final String ACTION_PACKAGE = "p";
    private static final String ACTION_FLAG = "g";
    private static final String ACTION_MAIN = "m";
    private static final String ACTION_FOLLOW = "follow";
    private static final String ACTION_TOPIC = "t";
    private static final String ACTION_SEARCH = "s";
    private static final String ARG_ID = "id";
    private static final String ARG_FLAG = "name";
    private static final String ARG_MAIN_INDEX = "index";
    private static final String ARG_WORD = "word";

    Logger logger = LoggerFactory.getLogger("MyUmengNotificationClickHandler");

    private void openEmotionPackage(Context context, int emotionPackageId) {
        logger.debug("打开表情终端页面：" + emotionPackageId);
        PackageEmotionActivity.startWithBackStack(context, new int[]{emotionPackageId}, 0);
    }

    @Override public void dealWithCustomAction(Context context, UMessage msg) {
        // The superclass handling runs first, then the custom action is dispatched.
        super.dealWithCustomAction(context, msg);
        String action = msg.custom;
        Map<String, String> args = msg.extra;
        logger.debug("友盟推送通知action:" + action);
        switch (action) {
            case ACTION_PACKAGE:
                try {
                    // Integer.valueOf(null) throws NumberFormatException, so a missing id also
                    // takes the launchApp fallback.
                    int packageId = Integer.valueOf(args.get(ARG_ID));
                    openEmotionPackage(context, packageId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    launchApp(context, msg);
                }
                break;
            case ACTION_MAIN:
                try{

                    int index = Integer.valueOf(args.get(ARG_MAIN_INDEX)); //1 base
                    // The extra counts from 1 and newIntent takes a 0-based tab, so index 2 opens
                    // tab 1.
                    Intent intent = MainActivity2_0.newIntent(context, index - 1);
                    // The context here need not be an Activity, and starting an activity from a
                    // non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    launchApp(context, msg);
                }
                break;
            case ACTION_TOPIC:
                // Declared in this case, but the later cases reuse it because all cases share one
                // scope; each case assigns it before use.
                Intent intent;

                try{
                    intent = TopicDetailActivity.createIntent(context, Long.valueOf(args.get(ARG_ID)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    launchApp(context, msg);
                    // Return rather than break, because the fallback already opened the app and
                    // intent was never assigned.
                    return;
                }

               // Topics use main tab 3 as their parent; flags use 1, search 0 and follow 2.
               Intent parent = MainActivity2_0.newIntent(context, 3);

                // The stack holds the parent's declared ancestors, then the parent, then the
                // detail screen. Request code 0 with FLAG_UPDATE_CURRENT updates the extras of an
                // existing PendingIntent with the same code instead of creating a new one.
                PendingIntent pIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(parent).addNextIntent(intent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // Sending starts the whole stack at once instead of handing the PendingIntent
                    // to a notification.
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_FLAG:

                int flagId;
                try {
                    flagId = Integer.valueOf(args.get(ARG_ID));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    launchApp(context, msg);
                    return;
                }
                String flagName = args.get(ARG_FLAG);
                logger.debug("启动表情专题页面, id=" + flagId + ", name=" + flagName);

                // Only the id has to parse; a missing name is passed on as an empty string.
                intent = ClsDetailActivity.createIntent(context, flagName == null ? "" : flagName, flagId);
                parent = MainActivity2_0.newIntent(context, 1);
                pIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(parent).addNextIntent(intent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_SEARCH:

                String name = args.get(ARG_WORD);

                intent = SearchActivity.newSearchIntent(context, name);
                parent = MainActivity2_0.newIntent(context, 0);
                pIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(parent).addNextIntent(intent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_FOLLOW:
                // Any exception here, whether from a bad id or a cancelled PendingIntent, opens
                // the main page on tab 2 instead of calling launchApp.
                try {
                    intent = ConcernDetailActivity.getStartIntent(context, Long.valueOf(args.get(ARG_ID)));
                    parent = MainActivity2_0.newIntent(context, 2);

                    pIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(parent).addNextIntent(intent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    pIntent.send();
                } catch (Exception e) {
                    Intent i = MainActivity2_0.newIntent(context, 2);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                break;
            default:
        }
    }
}
