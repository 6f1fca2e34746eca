/*
 * Runs on EmojiSaver's single worker thread and copies the source image to the target file. It
 * then asks the media scanner to index the copy, and posts a success or failure notifier to the
 * handler so the toast appears on the thread that created that handler.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Handler;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.io.IOException;

class CopyTask implements Runnable{

    final EmojiSaver owner;
    final File source;
    final File target;
    final Activity activity;
    final Handler handler;

    CopyTask(EmojiSaver owner, File source, File target, Activity activity, Handler handler) {
        this.owner = owner;
        this.source = source;
        this.target = target;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            CacheDirectory.copyFile(source, target);
            // The scan runs only after a completed copy, so gallery apps see the new file; when
            // copyFile throws, the scan is skipped and only the failure toast is posted.
            MediaScannerConnection.scanFile(activity, new String[]{target.getAbsolutePath()}, null, null);
            handler.post(new CopySuccessNotifier(this));
        } catch (IOException e) {
            handler.post(new CopyFailureNotifier(this));
        }
    }
}
