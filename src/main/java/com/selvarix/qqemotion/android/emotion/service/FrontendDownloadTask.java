/*
 * Downloads one image into the emotion cache directory on the service's frontend executor and
 * reports the outcome through the service's finish or failure broadcast. The file is written under
 * a temporary name and renamed afterwards.
 */
package com.selvarix.qqemotion.android.emotion.service;

import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import java.io.File;
import java.io.IOException;

class FrontendDownloadTask implements Runnable {
    final EmotionDownloadService service;

    private int packageId;

    private String imgUrl;

    FrontendDownloadTask(EmotionDownloadService service, int packageId, String imgUrl) {
        this.service = service;
        this.packageId = packageId;
        this.imgUrl = imgUrl;
    }

    @Override
    public void run() {
        try {
            File sdCardFile = resolveInDir(CacheDirectory.getEmotionDir(service), imgUrl);
            // For "a.gif" the temporary file is "a.gif.tmp" in the same directory, so the rename
            // stays within one directory.
            File tmpFile = resolveInDir(CacheDirectory.getEmotionDir(service), imgUrl + ".tmp");
            if (sdCardFile.exists()) {

                EmotionDownloadService.log.debug("already downloaded the emotion file: " + imgUrl);

            } else {

                EmotionDownloadService.log.debug("download frontend emotion:" + packageId + ", " + imgUrl);
                // Writing to the temporary name keeps a partial file from passing the exists
                // checks that treat an image as already downloaded.
                FileDownloader.download("http://pic.emotion.example/" + imgUrl, tmpFile);
                {
                    if (tmpFile.exists()) {
                        if (!tmpFile.renameTo(sdCardFile)) {
                            throw new IOException("Could not rename " + tmpFile + " to " + sdCardFile);
                        }
                    }
                }
                EmotionDownloadService.log.debug("downloaded frontend emotion:" + packageId + ", " + imgUrl);
            }

            service.broadcastFrontendFinish(packageId, imgUrl);

        } catch (Exception e) {
            // Any exception, including a rejected name or a failed rename, ends in the failure
            // broadcast.
            e.printStackTrace();

            service.broadcastFrontendFailed(packageId, imgUrl);
        }
    }

    private static File resolveInDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
}
