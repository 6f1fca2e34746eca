/*
 * Measures and clears the app's image and emotion caches. measureSize stores the callback and
 * queues a CacheSizeTask on a single worker thread; that task sums the directory sizes off the
 * caller's thread and posts the formatted text back through the given Handler. clearCache runs on
 * the caller's thread. It empties the FinalBitmap disk and memory caches, the emotion directory,
 * the image cache path and the GIF directory, then reports zero through the stored callback and
 * shows a toast. formatSize turns byte counts into text for both paths.
 */
package com.selvarix.qqemotion.framework;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.ImageConstants;

import net.tsz.afinal.FinalBitmap;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheManager {
    Context context;
    private ExecutorService executor;
    private SizeCallback callback;

    public CacheManager(Context context){
        this.context = context;
        // One core thread, one maximum thread and an unbounded queue, so measurement tasks run one
        // at a time in the order they were submitted.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // The idle worker thread ends after the keep-alive instead of living as long as the process.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /**
     * 按1024逐级换算到合适的单位
     */
    String formatSize(float size, SizeUnit unit){
        // Divides by 1024 and moves to the next unit until the value is below 1024. For example,
        // 1536 Byte becomes 1.5 KB and is written as "1.50KB".
        if (size >= 1024){
            return formatSize(size / 1024, unit.next);
        }else {
            // The pattern always keeps two decimals and at least one integer digit, so 0 is
            // written as "0.00".
            DecimalFormat df = new DecimalFormat("##0.00");
            return df.format(size)+unit.unitStr;
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a directory that is
     * not empty.
     */
    private void deleteRecursive(File directory){
        if (directory.isDirectory()){
            for (File child : directory.listFiles()){
                deleteRecursive(child);
            }
        }
        directory.delete();
    }

    /**
     * A file returns its length. A directory sums its children recursively. A missing or
     * unreadable path, where listFiles returns null, counts as 0.
     */
    final long getSize(File directory){
        long size = 0;
        if (directory.isFile()){
            return directory.length();
        }
        if(directory.listFiles() != null) {
            for (File child : directory.listFiles()) {
                size += getSize(child);
            }
        }
        return size;
    }

    public void clearCache(){
        //清除fialBitmap文件夹
        File eFile = net.tsz.afinal.utils.Utils.getDiskCacheDir(context, "");
        File[] files = eFile.listFiles();
        for (File file : files) {
            deleteRecursive(file);
        }

        //清除内存图片
        FinalBitmap.create(context).clearMemoryCache();
        FinalBitmap.create(context).clearCache();

        //清除表情数据
        File emFiles[] = CacheDirectory.getEmotionDir(context).listFiles();
        for (File file : emFiles){
            deleteRecursive(file);
        }
        // Only direct entries are deleted here, so a non-empty subdirectory stays, since
        // File.delete cannot remove it.
        File emFile = new File(ImageConstants.IMAGE_CACHE_PATH);
        if (emFile.exists()){
            for (File file : emFile.listFiles()){
                file.delete();
            }
        }

        File gifDir = CacheDirectory.getGifDir(context);
        if (gifDir.exists()){
            for (File file : gifDir.listFiles()){
                file.delete();
            }
        }

        // Reports "0.00Byte" so the shown size resets without measuring again. It uses the
        // callback stored by the last measureSize call.
        callback.onSizeFormatted(formatSize(0, SizeUnit.Byte));

        Toast.makeText(context, R.string.cache_clear_done, Toast.LENGTH_SHORT).show();
    }
    /**
     * 计算缓存大小, 结果在callback回调里
     */
    public void measureSize(SizeCallback callback, Handler handler) {
        // Kept so that clearCache can later report to the same callback.
        this.callback = callback;
        Runnable task = new CacheSizeTask(this, handler, callback);
        executor.execute(task);
    }
}
