/*
 * Runs on the worker thread and sums the bytes of the emotion directory and the FinalBitmap disk
 * cache directory. It then posts a CacheSizeReportTask through the Handler, so the callback runs
 * on that Handler's thread and not on the worker.
 */
package com.selvarix.qqemotion.framework;

import android.os.Handler;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

class CacheSizeTask implements Runnable {
    final CacheManager manager;
    final Handler handler;
    final SizeCallback callback;

    CacheSizeTask(CacheManager manager, Handler handler, SizeCallback callback) {
        this.manager = manager;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        long size = 0;
        //表情数据大小
        size += manager.getSize(CacheDirectory.getEmotionDir(manager.context));
        //FinalBitmap文件夹大小
        File eFile = net.tsz.afinal.utils.Utils.getDiskCacheDir(manager.context, "");
        size += manager.getSize(eFile);

        //总大小格式化后传给回调
        handler.post(new CacheSizeReportTask(this, size));
    }
}
