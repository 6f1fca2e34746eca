/*
 * Downloads every image of one package on the service's background executor, then has the service
 * copy them to the package directory. run skips packages whose status is already 1 and loads the
 * stored package record. When the record has no emotions, it fetches the list from the package
 * detail and saves it. It downloads each missing file named by an object's "u" field and
 * broadcasts progress after each one. After the copy it broadcasts the package finish and writes
 * status 1; any exception instead broadcasts a failure and leaves the status as addBackgroundTask
 * set it.
 */
package com.selvarix.qqemotion.android.emotion.service;

import android.content.Intent;
import android.text.TextUtils;

import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.handpick.HandPickInfoService;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BackgroundDownloadTask implements Runnable {
    final EmotionDownloadService service;

    final int packageId;

    BackgroundDownloadTask(EmotionDownloadService service, int packageId) {
        this.service = service;
        this.packageId = packageId;
    }

    @Override
    public void run() {
        // Status 1 means done, so a second task queued for the same package exits without any
        // broadcast; 0 and the absent default -1 both proceed.
        if (service.statusPrefs.getInt("" + packageId, -1) != 1) {

            // 准备获取数据:
            HePackageDao.PackageInfo packageInfo = Services.getSettings().getDataStore().getPackageInfo(service, packageId);
            String emotListStr = packageInfo.emotions;

            try {
                // A package whose emotions were never stored (as the class detail saves them) gets
                // them from its detail, as the package viewer does, and keeps them. A detail
                // without rt true and "e" (refused, or no answer) fails the download.
                if (!packageInfo.hasEmotionsData()) {
                    String detail = new HandPickInfoService().fetchPackageJson(service, packageId);
                    JSONObject detailJson = TextUtils.isEmpty(detail) ? new JSONObject() : new JSONObject(detail);
                    if (!detailJson.optBoolean("rt") || !detailJson.has("e")) {
                        throw new IOException("no emotions for package " + packageId);
                    }
                    // The string goes both to the local parsed below and into the record that
                    // savePackage stores.
                    emotListStr = packageInfo.emotions = detailJson.getString("e");
                    Services.getSettings().getDataStore().savePackage(service, packageInfo);
                }

                // The list must be a JSON array of objects each holding a string "u", e.g.
                // [{"u":"a.gif"},{"u":"b.gif"}]; any other shape throws JSONException.
                JSONArray emotArray = new JSONArray(emotListStr);

                int length = emotArray.length();
                for (int i = 0; i < length; i++) {

                    EmotionDownloadService.log.debug("start new emotion download");

                    JSONObject emotObj = emotArray.getJSONObject(i);

                    // 单张表情文件进行下载
                    String emotName = emotObj.getString("u");

                    // A name that resolves outside the emotion directory throws IOException and
                    // fails the whole package.
                    File localFile = resolveInDir(CacheDirectory.getEmotionDir(service), emotName);
                    // Files already cached are skipped, so a retried package only fetches what is
                    // still missing.
                    if (!localFile.exists()) {
                        EmotionDownloadService.log.debug("download background emotion:" + packageId + ", " + emotName);
                        FileDownloader.download("http://pic.emotion.example/" + emotName, localFile);
                        EmotionDownloadService.log.debug("downloaded background emotion:" + packageId + ", " + emotName);
                    }

                    // 发送下载进度的广播:
                    if (i == (length - 1)) {
                        // With three images the status broadcasts carry "1/3" and "2/3", and the
                        // third image sends the finished-status action instead; an empty array
                        // sends neither, yet still reaches the copy and the status write.
                        Intent finishIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED");
                        finishIntent.putExtra("packageId", packageId);
                        EmotionDownloadService.log.debug("send finish status intent");
                        service.sendBroadcast(finishIntent);
                    } else {
                        Intent statusIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
                        statusIntent.putExtra("packageId", packageId);
                        statusIntent.putExtra("downloadStatus", (i + 1) + "/" + length);
                        EmotionDownloadService.log.debug("send download status intent");
                        service.sendBroadcast(statusIntent);
                    }
                }

                // 发送广播通知新的表情已经下载完成，需要将其拷贝至指定目录:
                EmotionDownloadService.log.debug("downloaded all emotion files in package:" + packageId);
                // The boolean result is not checked here; copyEmotionList sends its own success or
                // failure broadcast.
                service.copyEmotionList(packageInfo.name, packageInfo.getEmotions());

                Intent broIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH");
                broIntent.putExtra("packageName", packageInfo.name);
                service.sendBroadcast(broIntent);

                // Reached only after every download and the copy call returned without an
                // exception.
                service.statusPrefs.edit().putInt("" + packageId, 1).apply();

            } catch (JSONException e) {
                // Both catch blocks send the same failure broadcast; the status stays 0, so the
                // service's next DOWNLOAD_BACKGROUND_CHECK for this id queues the package again.
                e.printStackTrace();

                Intent failedIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED");
                failedIntent.putExtra("packageId", packageId);
                service.sendBroadcast(failedIntent);
                EmotionDownloadService.log.debug("send download failed broadcast");
            } catch (Exception e) {
                e.printStackTrace();

                Intent failedIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED");
                failedIntent.putExtra("packageId", packageId);
                service.sendBroadcast(failedIntent);
                EmotionDownloadService.log.debug("send download failed broadcast");
            }
        }
    }

    /**
     * Same containment test as EmotionDownloadService.resolveInDir: the canonical path must start
     * with the canonical directory plus a separator.
     */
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
