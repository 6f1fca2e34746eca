/*
 * Runs as a started Android service that turns intents into emotion image downloads and file
 * copies. The static start methods build intents, and handleIntent dispatches them by action.
 * Single images go to a one-thread frontend executor as FrontendDownloadTask, and whole packages
 * go to a separate one-thread background executor as BackgroundDownloadTask. COPY_EMOTION_FILES
 * copies run directly inside handleIntent. Package progress lives in statusPrefs, where 0 marks a
 * queued package and 1 a finished one, and handleBackgroundCheck answers status queries from it.
 * Executors and prefs are built in onCreate, and results reach the UI only as broadcasts.
 */
package com.selvarix.qqemotion.android.emotion.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.IBinder;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.framework.queue.TaskQueue;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.json.JSONException;

/**
 * 后台下载表情的服务
 */
public class EmotionDownloadService extends Service {

    /**
     * Package-private so the task classes in this package log under the same name.
     */
    static final Logger log = LoggerFactory.getLogger("EmotionDownloadService");

    /**
     * Single-thread pool for one-image downloads, created in onCreate and shut down in onDestroy.
     */
    private ExecutorService frontendExecutor;

    /**
     * Single-thread pool for whole-package downloads; its unbounded LinkedBlockingDeque holds
     * waiting packages in arrival order.
     */
    private ExecutorService backgroundExecutor;

    /**
     * Keys are a package id as a decimal string or a bbs title; values are 0 once queued and 1
     * once the download finished, and reads use -1 as the default for an absent key.
     */
    SharedPreferences statusPrefs;

    /**
     * 将一组表情拷贝到sd卡。
     *
     * @param packageName 套装名称
     * @param list        要拷贝的表情文件列表
     */
    boolean copyEmotionList(String packageName, List list) {
        // Sends the begin broadcast once before the loop and again for each file, so an empty list
        // yields one begin broadcast, then success and true. The first IOException stops the loop,
        // broadcasts failure and returns false; files already copied stay in place. Each list
        // element must be a String file name.
        log.debug("\u51c6\u5907\u62f7\u8d1d\u8868\u60c5\u5230sd\u5361\uff1a" + packageName);
        broadcastBeginCopy();
        {
            File srcDir = CacheDirectory.getEmotionDir(this);
            File dstDir = CacheDirectory.getPackageDir(packageName);

            Iterator it = list.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                log.debug("\u62f7\u8d1d\u8868\u60c5\u6587\u4ef6\uff1a" + name);
                broadcastBeginCopy();
                try {
                    // Each name is checked against its own directory, so a name that canonicalises
                    // outside either one fails the copy like an I/O error.
                    File srcFile = resolveInDir(srcDir, name);
                    File dstFile = resolveInDir(dstDir, name);
                    copyEmotionFile(this, srcFile, dstFile);

                } catch (IOException e) {

                    e.printStackTrace();
                    broadcastCopyFailed();
                    return false;
                }
            }

            broadcastCopySuccess();
            return true;
        }
    }

    /**
     * Returns dir/name only if its canonical path lies under dir. With dir /x/emot the base
     * becomes /x/emot/, so ../a.gif resolving to /x/a.gif is rejected. The added separator also
     * keeps a sibling such as /x/emot2/a.gif from passing a plain prefix test.
     */
    static File resolveInDir(File dir, String name) throws IOException {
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

    /**
     * 广播拷贝失败的消息
     *
     */
    private void broadcastCopyFailed() {
        sendBroadcast(new Intent("com.selvarix.qqemotion.action.failedCopyEmot"));
    }

    /**
     * 广播开始拷贝消息
     *
     */
    private void broadcastBeginCopy() {
        sendBroadcast(new Intent("com.selvarix.qqemotion.action.beginCopyingEmot"));
    }

    /**
     * 广播表情拷贝成功的消息
     *
     */
    private void broadcastCopySuccess() {
        sendBroadcast(new Intent("com.selvarix.qqemotion.action.succCopyEmot"));
    }

    public static void copyEmotionFile(Context context, File srcFile, File dstFile) throws IOException {
        // The copy completes before the scan, so the media scanner indexes the whole file at
        // dstFile; with null mime types the scanner infers the type from the extension.
        CacheDirectory.copyFile(srcFile, dstFile);
        // 添加到媒体库
        MediaScannerConnection.scanFile(context, new String[]{dstFile.getAbsolutePath()}, null, null);
    }


    /**
     * 调用此方法将发送一个Intent至本服务，开始下载某个套装的表情
     *
     * @param context   上下文
     * @param packageId 表情套装的id
     */
    public static void startBackgroundDownload(Context context, int packageId) {
        // handleBackgroundDownload queues a package only for an id above 0; 0 or less is taken as
        // the bbs path.
        Intent intent = new Intent(context, EmotionDownloadService.class);
        intent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND");
        intent.putExtra("packageId", packageId);
        context.startService(intent);
    }

    /**
     * 调用此方法将发送一个Intent至本服务，开始下载精选大图
     *
     * @param context 上下文
     * @param packageId
     * @param imgUrl  图片url（在表情图片仓库中的文件名）
     */
    public static void startFrontendDownload(Context context, int packageId, String imgUrl) {
        // handleFrontendDownload treats a negative packageId as the bbs path, so 0 and above
        // download imgURL into the emotion directory.
        Intent intent = new Intent(context, EmotionDownloadService.class);
        intent.setAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND");
        intent.putExtra("packageId", packageId);
        intent.putExtra("imgURL", imgUrl);
        context.startService(intent);
    }

    /**
     * 调用此方法将发送一个Intent至本服务，开始下载套装里所有的表情
     *
     * @param context 上下文
     * @param packageId 套装id
     * @param emotArray 表情url列表
     */
    public static void startListDownload(Context context, int packageId, String[] emotArray) {
        Intent intent = new Intent(context, EmotionDownloadService.class);
        intent.setAction("com.selvarix.qqemotion.DOWNLOAD_LIST");
        intent.putExtra("packageId", packageId);
        intent.putExtra("emotArray", emotArray);
        context.startService(intent);
    }

    /**
     * 以imgUrl作为图片名称，而不是id
     */
    public static void startFrontendDownloadByUrl(Context context, String imgUrl) {
        // Id 0 passes the non-negative check in handleFrontendDownload, so the image is fetched by
        // file name alone.
        startFrontendDownload(context, 0, imgUrl);
    }

    /**
     * No packageId extra is set, so getIntExtra returns -1 and handleFrontendDownload takes the
     * bbs-title branch.
     */
    public static void startBbsFrontendDownload(Context context, String bbsTitle, String imgUrl) {
        Intent intent = new Intent(context, EmotionDownloadService.class);
        intent.setAction("com.selvarix.qqemotion.DOWNLOAD_FRONTEND");
        intent.putExtra("bbstitle", bbsTitle);
        intent.putExtra("imgURL", imgUrl);
        context.startService(intent);
    }

    /**
     * packageName picks the copy's destination directory; packageId selects the record whose
     * emotion list is copied.
     */
    public static void startCopyEmotionFiles(Context context, String packageName, int packageId) {
        Intent intent = new Intent(context, EmotionDownloadService.class);
        intent.setAction("com.selvarix.qqemotion.COPY_EMOTION_FILES");
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageId", packageId);
        context.startService(intent);
    }

    /**
     * 根据intent的内容判断进行怎样的操作，目前支持前端精选图片下载和后台自动下载整个套装的表情图片。
     * @param intent
     */
    private void handleIntent(Intent intent) {

        // A START_STICKY restart can deliver a null intent, which is ignored here.
        if (intent != null) {
            String action = intent.getAction();

            if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND".equals(action)) {

                handleFrontendDownload(intent);

            } else if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND".equals(action)) {

                handleBackgroundDownload(intent);

            } else if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_CHECK".equals(action)) {

                handleBackgroundCheck(intent);

            } else if ("com.selvarix.qqemotion.COPY_EMOTION_FILES".equals(action)) {

                // Unlike the downloads, this copy runs synchronously on the service's main thread.
                int packageId = intent.getIntExtra("packageId", -1);
                String packageName = intent.getStringExtra("packageName");
                HePackageDao.PackageInfo packageInfo = Services.getSettings().getDataStore().getPackageInfo(this, packageId);
                try {
                    // SUCC only follows a copy that went through.
                    if (!copyEmotionList(packageName, packageInfo.getEmotions())) return;
                } catch (JSONException e) {
                    // A failure reading the stored emotion list sends no broadcast at all.
                    e.printStackTrace();
                    return;
                }
                Intent finishIntent = new Intent("com.selvarix.qqemotion.COPY_EMOTION_FILES_SUCC");
                // The broadcast name comes from the stored record, not from the packageName extra
                // that chose the copy destination.
                finishIntent.putExtra("packageName", packageInfo.name);
                finishIntent.putExtra("packageId", packageId);
                sendBroadcast(finishIntent);

            }else if ("com.selvarix.qqemotion.DOWNLOAD_LIST".equals(action)){
                handleListDownload(intent);
            }
        }
    }

    /**
     * Reached when a DOWNLOAD_BACKGROUND intent carries no positive packageId. The bbs title
     * serves as the statusPrefs key and is marked 0 before the task is queued, the value
     * handleBackgroundCheck reads.
     */
    @Deprecated
    private void handleBbsBackgroundDownload(Intent intent) {

        String bbstitle = intent.getStringExtra("bbstitle");
        String emotionListJsonStr = intent.getStringExtra("emotionListJsonStr");
        statusPrefs.edit().putInt("" + bbstitle, 0).apply();
        backgroundExecutor.execute(new BbsBackgroundDownloadTask(this, emotionListJsonStr, bbstitle));
    }

    /**
     * Walks the names from last to first: with three names, indices 2, 1 and 0. Files already in
     * the emotion directory get an immediate finish broadcast on this thread. Each of the rest is
     * queued as its own task on the frontend executor. An empty array does nothing.
     */
    private void handleListDownload(Intent intent) {
        int packageId = intent.getIntExtra("packageId", -1);
        String[] emotArray = intent.getStringArrayExtra("emotArray");
        int i = emotArray.length;
        if (i > 0)
            for (i--; i >= 0; i--) {
                String emotName = emotArray[i];
                File outputFile = new File(CacheDirectory.getEmotionDir(this), emotName);
                if (outputFile.exists())
                {
                    // 文件已经被下载过，直接发送完成消息
                    broadcastFrontendFinish(packageId, emotName);
                } else
                {
                    frontendExecutor.execute(new FrontendDownloadTask(this, packageId, emotArray[i]));
                }
            }
    }

    private void addBbsFrontendTask(Intent intent, String bbstitle) {

        // bbs images share the frontend executor with package images, so all single-image
        // downloads go through one worker.
        log.debug("addBBSFrontendTask:" + bbstitle);
        final String imgUrl = intent.getStringExtra("imgURL");
        frontendExecutor.execute(new BbsFrontendDownloadTask(this, bbstitle, imgUrl));
    }

    /**
     * Called here and from FrontendDownloadTask on the worker thread. packageName is added only
     * when a record exists for the id; otherwise receivers get packageId and imgURL alone.
     */
    final void broadcastFrontendFinish(int packageId, String imgUrl) {

        Intent downloadFinishIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        downloadFinishIntent.putExtra("packageId", packageId);
        downloadFinishIntent.putExtra("imgURL", imgUrl);

        HePackageDao.PackageInfo packageInfo = Services.getSettings().getDataStore().getPackageInfo(this, packageId);
        if (packageInfo != null) {
            downloadFinishIntent.putExtra("packageName", packageInfo.name);
        }
        sendBroadcast(downloadFinishIntent);
    }


    /**
     * Same extras as broadcastFrontendFinish, under the failure action.
     */
    final void broadcastFrontendFailed(int packageId, String imgUrl) {

        Intent downloadFinishIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FAILED");
        downloadFinishIntent.putExtra("packageId", packageId);
        downloadFinishIntent.putExtra("imgURL", imgUrl);

        HePackageDao.PackageInfo packageInfo = Services.getSettings().getDataStore().getPackageInfo(this, packageId);
        if (packageInfo != null) {
            downloadFinishIntent.putExtra("packageName", packageInfo.name);
        }
        sendBroadcast(downloadFinishIntent);
    }

    private void handleFrontendDownload(Intent intent) {

        int packageId = intent.getIntExtra("packageId", -1);

        // Negative ids need a bbs title; without one, the IllegalArgumentException escapes
        // onStartCommand.
        if (packageId < 0) {

            String bbstitle = intent.getStringExtra("bbstitle");
            if (bbstitle != null) {
                addBbsFrontendTask(intent, bbstitle);
            } else {
                throw new IllegalArgumentException("Need package id or bbs title");
            }

        } else {
            log.debug("addFrontendTask:" + packageId);
            {
                final String imgUrl = intent.getStringExtra("imgURL");
                File targetFile = new File(CacheDirectory.getEmotionDir(this), imgUrl);
                // The existence check spares a queue slot for a cached file; FrontendDownloadTask
                // checks again when it runs, since the file can appear while the task waits.
                if (targetFile.exists()) {
                    // 如果该文件已经存在，那么发送finish消息
                    broadcastFrontendFinish(packageId, imgUrl);
                } else {
                    frontendExecutor.execute(new FrontendDownloadTask(this, packageId, imgUrl));
                }
            }
        }
    }

    private void handleBackgroundDownload(Intent intent) {
        int packageId = intent.getIntExtra("packageId", -1);
        // 0 counts as no package here, so addBackgroundTask's own negative-id check is never
        // reached from this path.
        if (packageId > 0) {
            addBackgroundTask(packageId);
        } else {
            handleBbsBackgroundDownload(intent);
        }
    }

    private void addBackgroundTask(int packageId) {

        if (packageId < 0)
            throw new IllegalArgumentException("Wrong package id:" + packageId);
        // Status 0 is written before queueing, so a check arriving while the task waits already
        // sees it as pending. The task's own guard skips only status 1, so it still runs.
        statusPrefs.edit().putInt("" + packageId, 0).apply();
        log.debug("addBackgroundTask:" + packageId);
        // download the package:
        backgroundExecutor.execute(new BackgroundDownloadTask(this, packageId));
    }

    /**
     * 检查指定的背后表情下载任务的状态。
     *
     * @param intent
     */
    private void handleBackgroundCheck(Intent intent) {
        // Status 1 replies with the FINISHED action. Status 0 replies with a loading text and, for
        // a package id, queues the package again. Any other value replies with the plain status action and no
        // downloadStatus.
        int packageId = intent.getIntExtra("packageId", -1);

        // Unlike the package branch below, the bbs branch only reports and never requeues.
        if (packageId < 0) {

            String bbsTitle = intent.getStringExtra("bbstitle");

            if (bbsTitle != null) {

                Intent backIntent = new Intent("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
                backIntent.putExtra("bbstitle", bbsTitle);

                int loadStatus = statusPrefs.getInt("" + bbsTitle, -1);

                if (loadStatus == 0) {

                    backIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
                    backIntent.putExtra("downloadStatus", getString(R.string.download_package_loading));
                } else if (loadStatus == 1) {

                    backIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED");
                } else {
                    backIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
                }

                sendBroadcast(backIntent);
            } else {
                throw new IllegalArgumentException("Wrong package id:" + packageId);
            }

        } else {

            // The reply names no component or package, so any receiver registered for the action
            // gets it.
            Intent newIntent = new Intent();
            newIntent.putExtra("packageId", packageId);

            int loadStatus = statusPrefs.getInt("" + packageId, -1);

            if (loadStatus == 0) {

                newIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
                newIntent.putExtra("downloadStatus", getString(R.string.download_package_loading));
                // Requeuing on status 0 retries a package whose task failed, since failure leaves
                // the status at 0. A duplicate queued behind a task that then succeeds exits at
                // its status-1 check.
                addBackgroundTask(packageId);
            } else if (loadStatus == 1) {

                newIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED");
            } else {
                newIntent.setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS");
            }

            sendBroadcast(newIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through startService intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Core and maximum size 1 make each pool run its tasks one after another, while a frontend
        // and a background download can run at the same time on the two pools.
        frontendExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new TaskQueue(),
                new FrontendRejectionHandler(this));

        backgroundExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque(),
                new BackgroundRejectionHandler(this));
        // 加载prefs:
        statusPrefs = getSharedPreferences("packageDownloadStatus", 0);
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new tasks but lets running and queued ones finish.
        frontendExecutor.shutdown();
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStartCommand below does not call super, so the framework's default forwarding to
        // onStart is skipped and each intent is handled once.
        super.onStart(intent, startId);
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed, which is when
        // handleIntent receives null.
        return START_STICKY;
    }
}
