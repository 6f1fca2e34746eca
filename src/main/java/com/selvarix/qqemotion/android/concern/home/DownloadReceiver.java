/*
 * Completes the emotion preview when a frontend download finishes, and clears it when one fails,
 * using the broadcasts the detail fragment registered for. A finished download shows the cached
 * file only if its URL is still currentImageUrl. A finish or failure for any other URL is treated
 * as stale and ignored.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver {

    final ConcernDetailFragment owner;

    DownloadReceiver(ConcernDetailFragment concernDetailFragment) {
        this.owner = concernDetailFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(action)){
            String bbsTitle = intent.getStringExtra("bbstitle");
            String imgUrl = intent.getStringExtra("imgURL");

            //如果不等于,则表明此请求已经过期
            if(!imgUrl.equals(owner.currentImageUrl))return;

            // The cache file name is the image URL itself, the same key that showDrawableForKey
            // was given.
            File file = new File(CacheDirectory.getEmotionDir(owner.getActivity()), imgUrl);
            owner.emotionView.showFile(bbsTitle, file);
        }else if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED".equals(action)){
            // Only a failure of the image still awaited clears the preview.
            String imgUrl = intent.getStringExtra("imgURL");
            if(imgUrl != null && imgUrl.equals(owner.currentImageUrl)) owner.emotionView.clear();
        }
    }
}
