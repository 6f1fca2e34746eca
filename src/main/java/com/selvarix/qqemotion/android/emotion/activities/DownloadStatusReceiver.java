/*
 * Receives the download result broadcasts for preview images and updates PackageEmotionActivity's
 * preview. A finished download is shown only when its imgURL matches pendingFileName, the image
 * last asked for by showPreview, and the file resolves inside the emotion cache directory. A
 * failure for that same image clears the preview.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.io.IOException;

class DownloadStatusReceiver extends BroadcastReceiver {
    final PackageEmotionActivity activity;

    DownloadStatusReceiver(PackageEmotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(action)) {
            int packageId = intent.getIntExtra("packageId", -1);
            String imgURL = intent.getStringExtra("imgURL");
            String packageName = intent.getStringExtra("packageName");
            PackageEmotionActivity.LOG.debug("表情下载完成: pkgId=" + packageId + ", fileName=" + imgURL);
            // Results for earlier previews are ignored, so a slow download cannot replace the
            // image the user opened last.
            if (imgURL != null && imgURL.equals(activity.pendingFileName)) {
                File cacheDir = new File(CacheDirectory.getEmotionDir(activity), "");
                File file = new File(cacheDir, imgURL);
                if (isInsideDirectory(cacheDir, file)) {
                    activity.emotionView.showFile(packageName, file);
                }
            }
        } else if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED".equals(action)) {
            // Only a failure of the image recorded by showPreview clears the preview.
            String imgURL = intent.getStringExtra("imgURL");
            if (imgURL != null && imgURL.equals(activity.pendingFileName)) {
                activity.emotionView.clear();
            }
        } else if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH".equals(action)) {
        }
    }

    /**
     * Compares canonical paths, so ".." parts are resolved first. The trailing separator stops a
     * sibling directory such as emotion2 from matching emotion. An IOException counts as outside,
     * so nothing is shown.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }
}
