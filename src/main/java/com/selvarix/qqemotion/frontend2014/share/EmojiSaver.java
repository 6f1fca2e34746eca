/*
 * Saves an emotion image into local storage. It logs analytics events keyed by the image's parent
 * folder name and file name, and makes sure the emotion folder exists under the cache directory.
 * It then queues a CopyTask that copies the file into that folder and reports the result by toast.
 * shareLink does nothing.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmojiSaver implements ShareSender{
    /**
     * One worker thread runs the copies one at a time, in submission order, off the calling
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void shareImage(Activity activity, String imagePath) {
        File file = new File(imagePath);
        // The parent folder name stands in as the package name in events; for example, a path
        // ending in cat/smile.gif gives pkgName cat and imgName smile.gif.
        String pkgName = file.getParentFile().getName();
        String imgName = file.getName();

        MobclickAgent.onEvent(activity, "packageSaveToWX", pkgName);
        MobclickAgent.onEvent(activity, "emotSaveToWX", pkgName + "_" + imgName);
        StatisticService.logEmotionPageSaveToLocal(activity, File.separator + imgName);

        File emotDir = CacheDirectory.getDirectory(activity.getString(R.string.EmotionFolderName));
        if(!emotDir.exists()){
            emotDir.mkdirs();
        }
        File targetFile = new File(emotDir, file.getName());
        // The Handler is created here, on the caller's thread, so CopyTask can post its toasts
        // back to that thread. The no-argument Handler constructor requires that thread to have a
        // Looper.
        Handler handler = new Handler();
        Runnable task = new CopyTask(this, file, targetFile, activity, handler);
        executor.execute(task);
    }

    @Override
    public void shareLink(final Activity activity, String shareUrl, String title, String text, String imageUrl) {

    }

}
