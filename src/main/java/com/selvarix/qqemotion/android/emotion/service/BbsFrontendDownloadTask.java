/*
 * Downloads one forum image into the emotion directory unless it is already there, writing to a
 * ".tmp" file first and renaming it into place. Each run sends one broadcast, finish or failed,
 * carrying the topic title and the image URL.
 */
package com.selvarix.qqemotion.android.emotion.service;

import android.content.Intent;

import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import java.io.File;

/**
 * FrontendDownloadTask for a forum image: the same download into the emotion directory, reported
 * under the topic's title ("bbstitle") instead of a package id.
 */
class BbsFrontendDownloadTask implements Runnable {
    final EmotionDownloadService service;

    private final String bbsTitle;

    private final String imgUrl;

    BbsFrontendDownloadTask(EmotionDownloadService service, String bbsTitle, String imgUrl) {
        this.service = service;
        this.bbsTitle = bbsTitle;
        this.imgUrl = imgUrl;
    }

    @Override
    public void run() {
        // Starts as finish, so an image already on disk is reported finished without downloading.
        String action = "com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH";
        try {
            File file = EmotionDownloadService.resolveInDir(CacheDirectory.getEmotionDir(service), imgUrl);
            // Downloading to this name means the final file appears only when renamed, so the
            // exists check never takes a half-written download as done.
            File tmpFile = EmotionDownloadService.resolveInDir(CacheDirectory.getEmotionDir(service), imgUrl + ".tmp");
            if (!file.exists()) {
                EmotionDownloadService.log.debug("download bbs emotion:" + bbsTitle + ", " + imgUrl);
                FileDownloader.download(imgUrl.startsWith("http") ? imgUrl : "http://pic.emotion.example/" + imgUrl, tmpFile);
                if (!tmpFile.renameTo(file)) action = "com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED";
            }
        } catch (Exception e) {
            e.printStackTrace();
            action = "com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED";
        }
        Intent intent = new Intent(action);
        intent.putExtra("bbstitle", bbsTitle);
        intent.putExtra("imgURL", imgUrl);
        service.sendBroadcast(intent);
    }
}
