/*
 * Receives broadcasts about finished or failed emotion image downloads for a TopicDetailActivity.
 * It passes them to the activity's preview only when the broadcast's imgURL equals the activity's
 * pendingImageUrl, so results for images requested earlier are ignored. On success the image is
 * looked up by that name in the emotion cache directory.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver {
        final TopicDetailActivity activity;

        DownloadReceiver(TopicDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(action)) {
                String filename = intent.getStringExtra("imgURL");
                String key = intent.getStringExtra("bbstitle");

                // The imgURL extra is used as a file name inside the emotion directory, and
                // bbstitle is passed on as the preview key.
                if (filename.equals(activity.pendingImageUrl)) {
                    File file = new File(CacheDirectory.getEmotionDir(activity), filename);
                    activity.viewDelegate.showFile(key, file);
                }

            } else if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED".equals(action))
            {
                // 下载失败
                String filename = intent.getStringExtra("imgURL");
                // On failure only the pending image's preview is cleared.
                if (activity.pendingImageUrl != null && activity.pendingImageUrl.equals(filename)) {
                    activity.viewDelegate.clear();
                }
            }
        }
    }
