// Stand-in for afinal's FinalBitmap (net.tsz.afinal.FinalBitmap; obfuscated twin: net.tsz.afinal.a_2,
// which extends this class, and every loader is an a_2, so both names are one loader).
// A small working image loader: display(view, url, ...) shows the memory-cached bitmap at once,
// or shows the loading bitmap and then, on a worker thread, takes the file from the disk cache
// (net.tsz.afinal.utils.Utils.getDiskCacheDir(context, ""), one file per URL named by the
// lowercase MD5 hex of the URL) or downloads it through FinalHttp (same proxy rule), decodes it
// with BitmapFactory (sampled down to the configured size) and sets it on the main thread:
// ImageView.setImageBitmap, other views get it as background; on failure the fail bitmap. Local
// paths, file:// and content:// URIs are decoded directly. A view reused for another URL before
// its load ends keeps only the latest URL's image. b(url)/getBitmapFromCache(url) give the bitmap
// itself (with / without downloading).
package net.tsz.afinal;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getRowBytes() * value.getHeight());
                }
            };

    /** The key (URL and size) each view is waiting for; a later display() on the view replaces it. */
    private static final Map<View, String> TARGETS = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "afinal-bitmap-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * While paused, loads wait in deferred (not on a thread) until pauseWork(false); so do loads
     * for views of a hidden screen (an activity) until it shows again. Each load keeps its screen.
     */
    private boolean paused;
    private final Map<Runnable, Context> deferred = new LinkedHashMap<Runnable, Context>();
    private final Set<Context> hiddenScreens = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    /** The drawable resource shown while loading when no bitmap or config is given (0: none). */
    private static int defaultLoadingRes;
    private static Bitmap defaultLoading;

    protected final Context context;

    protected FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The shared loader. */
    public static FinalBitmap create(Context context) {
        return a_2.a(context);
    }

    public void display(View view, String url) {
        Bitmap loading = defaultLoadingBitmap();
        show(view, url, 0, 0, loading, null);
    }

    public void display(View view, String url, Bitmap loadingBitmap) {
        show(view, url, 0, 0, loadingBitmap, loadingBitmap);
    }

    /** display(view, url). */
    public void display(View view, String url, Resources resources) {
        display(view, url);
    }

    /** Decoded down to about width x height; the bitmap shows while loading and when loading fails. */
    public void display(View view, String url, int width, int height, Bitmap loadingBitmap) {
        show(view, url, width, height, loadingBitmap, loadingBitmap);
    }

    /** loadImage(view, url, resources): display(view, url). */
    public void loadImage(View view, String url, Resources resources) {
        display(view, url);
    }

    /** The drawable resource shown while loading when a call gives no bitmap. */
    public void configLoadingImage(int resId) {
        synchronized (FinalBitmap.class) {
            defaultLoadingRes = resId;
            defaultLoading = null;
        }
    }

    /** The bitmap of url: memory cache, then disk cache, then download (blocking; null on failure). */
    public Bitmap b(String url) {
        return fetch(url, true);
    }

    /** The bitmap of url from the memory or disk cache only (no download; null when not cached). */
    public Bitmap getBitmapFromCache(String url) {
        return fetch(url, false);
    }

    /** A freshly decoded bitmap (never one the views share), so the caller may recycle it. */
    private Bitmap fetch(String url, boolean download) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (!download && isRemote(url) && !new File(net.tsz.afinal.utils.Utils.getDiskCacheDir(context, ""), md5(url)).isFile()) {
            return null;
        }
        try {
            return load(url, 0, 0);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Bitmap defaultLoadingBitmap() {
        synchronized (FinalBitmap.class) {
            if (defaultLoading == null && defaultLoadingRes != 0) {
                try {
                    defaultLoading = BitmapFactory.decodeResource(context.getResources(), defaultLoadingRes);
                } catch (RuntimeException e) {
                    defaultLoading = null;
                }
            }
            return defaultLoading;
        }
    }

    /** pauseWork: while paused, new loads wait and start when work resumes (used while lists fling). */
    public void pauseWork(boolean pause) {
        synchronized (deferred) {
            paused = pause;
        }
        resumeDeferred();
    }

    /** Loads for the screen's views wait while it is hidden, and start when it shows again. */
    void pauseScreen(Context screen, boolean hidden) {
        synchronized (deferred) {
            if (hidden) {
                hiddenScreens.add(screen);
            } else {
                hiddenScreens.remove(screen);
            }
        }
        resumeDeferred();
    }

    /** Starts the waiting loads whose screen is shown, unless work is paused. */
    private void resumeDeferred() {
        List<Runnable> resumed = new ArrayList<Runnable>();
        synchronized (deferred) {
            if (paused) {
                return;
            }
            Iterator<Map.Entry<Runnable, Context>> it = deferred.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Runnable, Context> load = it.next();
                if (!hiddenScreens.contains(load.getValue())) {
                    resumed.add(load.getKey());
                    it.remove();
                }
            }
        }
        for (Runnable load : resumed) {
            LOADERS.execute(load);
        }
    }

    /** The activity a view belongs to (its context, unwrapped). */
    private static Context screenOf(View view) {
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The memory cache and the disk cache. */
    public void clearCache() {
        clearMemoryCache();
        File[] files = net.tsz.afinal.utils.Utils.getDiskCacheDir(context, "").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public void clearMemoryCache() {
        MEMORY.evictAll();
    }

    private void show(final View view, final String url, final int width, final int height,
                      final Bitmap loadingBitmap, final Bitmap failBitmap) {
        if (view == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(view, url, width, height, loadingBitmap, failBitmap);
                }
            });
            return;
        }
        if (url == null || url.length() == 0) {
            TARGETS.remove(view);
            setOn(view, failBitmap);
            return;
        }
        final String key = url + "#" + width + "x" + height + localVersion(url);
        Bitmap cached = MEMORY.get(key);
        if (cached != null && !cached.isRecycled()) {
            TARGETS.remove(view);
            setOn(view, cached);
            return;
        }
        TARGETS.put(view, key);
        setOn(view, loadingBitmap);
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (!key.equals(TARGETS.get(view))) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = load(url, width, height);
                } catch (IOException e) {
                    bitmap = null;
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                } catch (RuntimeException e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    MEMORY.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(TARGETS.get(view))) {
                            return;
                        }
                        TARGETS.remove(view);
                        setOn(view, result != null ? result : failBitmap);
                    }
                });
            }
        };
        Context screen = screenOf(view);
        synchronized (deferred) {
            if (paused || hiddenScreens.contains(screen)) {
                deferred.put(load, screen);
                return;
            }
        }
        LOADERS.execute(load);
    }

    /** For a local file, its change time and size, so a rewritten file is decoded again. */
    private static String localVersion(String url) {
        if (isRemote(url) || url.startsWith("content://")) {
            return "";
        }
        File file = url.startsWith("file://") ? new File(Uri.parse(url).getPath()) : new File(url);
        return "@" + file.lastModified() + "/" + file.length();
    }

    private static boolean isRemote(String url) {
        return url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8);
    }

    private void setOn(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            if (bitmap == null) {
                ((ImageView) view).setImageDrawable(null);
            } else {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        } else if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private Bitmap load(String url, int width, int height) throws IOException {
        if (url.startsWith("content://")) {
            Uri uri = Uri.parse(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream bounds = context.getContentResolver().openInputStream(uri);
            if (bounds == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(bounds, null, options);
            } finally {
                bounds.close();
            }
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
        File file;
        if (isRemote(url)) {
            file = cachedFile(url);
        } else if (url.startsWith("file://")) {
            file = new File(Uri.parse(url).getPath());
        } else {
            file = new File(url);
        }
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = FinalHttp.readAll(new java.io.FileInputStream(file));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** The disk-cache file of url, downloaded first when missing. */
    private File cachedFile(String url) throws IOException {
        File dir = net.tsz.afinal.utils.Utils.getDiskCacheDir(context, "");
        File file = new File(dir, md5(url));
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        HttpURLConnection connection = FinalHttp.open(url);
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            File temp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                if (!file.isFile()) {
                    throw new IOException("cannot store " + file);
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        } catch (IOException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
