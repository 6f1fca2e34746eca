package com.selvarix.qqemotion.android.emotion.packagelist;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.io.IOException;

/**
 * Runs on EmotionContentFragment's executor, as SaveToWeixinTask does for the preview: copies the
 * list row's file into the save folder, has it scanned, marks it saved, then reports on the UI
 * thread.
 */
class SaveToLocalRunnable implements Runnable {
    final ItemClickListener listener;
    final File from;
    final File to;
    final String path;

    SaveToLocalRunnable(ItemClickListener listener, File from, File to, String path) {
        this.listener = listener;
        this.from = from;
        this.to = to;
        this.path = path;
    }

    @Override
    public void run() {
        final Activity activity = (Activity) listener.adapter.context;
        try {
            CacheDirectory.copyFile(from, to);
            MediaScannerConnection.scanFile(activity, new String[]{to.getAbsolutePath()}, null, null);
            ConcernManager.getInstance().markSaved(activity, path, true);
            activity.runOnUiThread(new StarStatisticsRunnable(this));
        } catch (IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "表情复制失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
