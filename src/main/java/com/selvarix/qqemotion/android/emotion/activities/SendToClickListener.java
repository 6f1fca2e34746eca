/*
 * Handles a click on a share cell. It takes the ShareTarget stored as the view's tag, asks its
 * sender to share the emotion file or the link held by SendToActivity, and then closes the dialog.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.share.image.ImageException;
import com.selvarix.qqemotion.share.target.ShareTarget;

import java.io.File;

class SendToClickListener implements View.OnClickListener {
    final SendToActivity activity;

    SendToClickListener(SendToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (activity.sendType) {
                case emotion:
                    ((ShareTarget) v.getTag()).sender.shareImage(activity, activity.emotionPath);
                    // The logged name is the substring from the last separator and keeps that
                    // separator; for example, /sdcard/e/smile.gif logs /smile.gif.
                    StatisticService.logEmotionSend(activity, activity.statistics, activity.emotionPath.substring(activity.emotionPath.lastIndexOf(File.separator)));
                    break;
                case url:
                    ((ShareTarget) v.getTag()).sender.shareLink(activity, activity.url, activity.title, activity.description, activity.thumbUrl);
                    break;
            }
            // Reached only when sharing did not throw ImageException; on that exception the trace
            // is printed and the dialog stays open.
            activity.finish();
        } catch (ImageException e) {
            e.printStackTrace();
        }
    }
}
