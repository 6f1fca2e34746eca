/*
 * Downloads each emotion named in a forum topic's JSON list into the emotion directory,
 * broadcasting progress after each one, then copies the collected names into the topic's folder
 * through service.copyEmotionList, stores status 1 under the title in statusPrefs and broadcasts
 * the finish. Any exception, from parsing or from a download, ends the run with a failed
 * broadcast; the status is then not written, and files already downloaded stay in the directory.
 */
package com.selvarix.qqemotion.android.emotion.service;

import android.content.Intent;

import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * BackgroundDownloadTask for a forum topic: every emotion of the topic's list ("u" of each
 * element) is downloaded with i/n progress, then copied to a folder named after the topic, and
 * the topic's status becomes 1. Broadcasts carry "bbstitle" instead of a package id.
 */
class BbsBackgroundDownloadTask implements Runnable {
    final EmotionDownloadService service;

    private final String emotionListJson;

    private final String bbsTitle;

    BbsBackgroundDownloadTask(EmotionDownloadService service, String emotionListJson, String bbsTitle) {
        this.service = service;
        this.emotionListJson = emotionListJson;
        this.bbsTitle = bbsTitle;
    }

    @Override
    public void run() {
        try {
            // An empty array sends no progress, copies an empty list and still marks the topic
            // with status 1.
            JSONArray emotArray = new JSONArray(emotionListJson);
            int length = emotArray.length();
            List<String> names = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // An element without "u" makes getString throw, which ends the whole topic as
                // failed.
                String emotName = emotArray.getJSONObject(i).getString("u");
                File localFile = EmotionDownloadService.resolveInDir(CacheDirectory.getEmotionDir(service), emotName);
                // A file already in the directory is reused, so a rerun downloads only what is
                // missing.
                if (!localFile.exists()) {
                    FileDownloader.download("http://pic.emotion.example/" + emotName, localFile);
                }
                names.add(emotName);
                Intent statusIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
                statusIntent.putExtra("bbstitle", bbsTitle);
                // Counts from 1, so a list of 4 sends "1/4" to "4/4"; reused files count as well.
                statusIntent.putExtra("downloadStatus", (i + 1) + "/" + length);
                service.sendBroadcast(statusIntent);
            }
            service.copyEmotionList(bbsTitle, names);
            // Written only after the copy returns, so status 1 follows a complete loop and copy.
            service.statusPrefs.edit().putInt("" + bbsTitle, 1).apply();

            Intent finishIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED");
            finishIntent.putExtra("bbstitle", bbsTitle);
            service.sendBroadcast(finishIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent failedIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED");
            failedIntent.putExtra("bbstitle", bbsTitle);
            service.sendBroadcast(failedIntent);
        }
    }
}
