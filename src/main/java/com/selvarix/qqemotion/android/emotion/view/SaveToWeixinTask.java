/*
 * On the executor thread, copies the shown emotion file to its target in the save folder and asks
 * the media scanner to index the copy. It then marks the relative path as saved and posts the
 * success or failure callback to the UI thread.
 */
package com.selvarix.qqemotion.android.emotion.view;

import android.media.MediaScannerConnection;

import java.io.File;
import java.io.IOException;

import com.selvarix.qqemotion.base.BaseActivity;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.android.star.data.ConcernManager;

class SaveToWeixinTask implements Runnable {
    final ActionClickListener owner;
    final File file;
    final String relativePath;

    SaveToWeixinTask(ActionClickListener actionClickListener, File file, String relativePath) {
        this.owner = actionClickListener;
        this.file = file;
        this.relativePath = relativePath;
    }

    @Override
    public void run() {
        try {
            // Reads the preview's file when the task runs, not when it was queued. The context
            // must be a BaseActivity for the callbacks to be posted.
            CacheDirectory.copyFile(owner.owner.file, file);
            MediaScannerConnection.scanFile(owner.owner.context, new String[]{file.getAbsolutePath()}, null, null);
            ConcernManager.getInstance().markSaved(owner.owner.context, relativePath, true);
            ((BaseActivity) owner.owner.context).runOnUiThread(new SaveSuccessCallback(this));
        } catch (IOException e) {
            ((BaseActivity) owner.owner.context).runOnUiThread(new SaveFailureCallback(this));
        }
    }
}
