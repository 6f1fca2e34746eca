/*
 * Receives download broadcasts for one EmotionDownloadFragment and updates that fragment's
 * preview, reading its currentUrl and emotionView fields directly. A finish broadcast for the url
 * being previewed shows the downloaded file from the emotion cache directory. A failure broadcast
 * for that url clears the preview. Any other action that reaches onReceive does nothing.
 */
package com.selvarix.qqemotion.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.io.FileNotFoundException;

class DownloadReceiver extends BroadcastReceiver {

    final EmotionDownloadFragment fragment;

    DownloadReceiver(EmotionDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(action)) {
            // 如果是当前预览界面要播放的gif的广播，则开始播放
            String imgUrl = intent.getStringExtra("imgURL");
            String packageName = intent.getStringExtra("packageName");
            // Broadcasts for urls the user has since moved away from are dropped, because
            // startDownload replaces currentUrl with each new request.
            if (imgUrl.equals(fragment.currentUrl)) {
                // The cached file sits under the emotion directory, with the url itself as its
                // name.
                File file = new File(CacheDirectory.getEmotionDir(fragment.getActivity()), imgUrl);
                try {
                    // lets the FileNotFoundException handler below compile
                    if (false) {
                        throw (FileNotFoundException) null;
                    }
                    fragment.emotionView.showFile(packageName, file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } else if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED".equals(action)) {
            // Only a failure of the url currently previewed clears the preview.
            String imgUrl = intent.getStringExtra("imgURL");
            if (imgUrl != null && imgUrl.equals(fragment.currentUrl)) {
                fragment.emotionView.clear();
            }
        }
    }
}
