/*
 * Downloads each named emotion file from a fixed base URL into the image cache, then copies it
 * into the topic's emotion folder, reporting progress after each file. The context is captured on
 * the main thread in onPreExecute before the background loop uses it. A toast reports success or
 * failure, and the owning dialog is dismissed either way.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import net.tsz.afinal.core.AsyncTask;

import java.io.File;
import java.io.IOException;

class EmotionDownloadTask extends AsyncTask<String, Integer, Boolean> {
    final EmotionDownloadDialog dialog;
    private Context context;

    EmotionDownloadTask(EmotionDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File topicDir = CacheDirectory.getDirectory(BbsPost2.getEmotionFolder(dialog.topicId));

        // Starts at 1 so the value published after a file equals the number of files done so far,
        // e.g. 3 after the third of five.
        int progress = 1;
        for (String filename : params) {
            String url = "http://pic.forum.example/" + filename;
            File imageCacheDirectory = CacheDirectory.getImageCacheDir(context);

            try {
                File tempFile = resolveInside(imageCacheDirectory, filename);
                File storageFile = resolveInside(topicDir, filename);
                FileDownloader.download(url, tempFile);
                EmotionDownloadService.copyEmotionFile(context, tempFile, storageFile);

                publishProgress(progress++);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves name under base and throws if the canonical result lies outside it, e.g. "../x"
     * resolves to base's parent and is rejected.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as "cache2" from passing as inside "cache".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, which reads this field for the cache
        // directory and the copy.
        context = dialog.getActivity().getApplicationContext();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Toast.makeText(context.getApplicationContext(), "楼层表情下载完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context.getApplicationContext(), "楼层表情下载失败", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.progressDialog.setProgress(values[0]);
    }
}
