package com.selvarix.qqemotion.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Downloads files over HTTP (through {@link HttpUtil}, so the proxy settings apply) and lists
 * what the app has put in its public folder ({@link CacheDirectory#getDirectory()}): saved
 * emotions as files, copied packages as folders.
 */
public class FileDownloader {

    private FileDownloader() {
    }

    /**
     * GETs url into target, replacing it. A failed download throws and leaves no partial file.
     */
    public static void download(String url, File target) throws IOException {
        HttpURLConnection connection = HttpUtil.open(url);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            boolean done = false;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                done = true;
            } finally {
                in.close();
                out.close();
                if (!done) {
                    target.delete();
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Names of the emotion files saved in the public folder, sorted.
     */
    public static List<String> getEmotionFiles() {
        return list(true);
    }

    /**
     * Names of the package folders in the public folder, sorted.
     */
    public static List<String> getPackageNames() {
        return list(false);
    }

    private static List<String> list(boolean wantFiles) {
        List<String> names = new ArrayList<>();
        File[] children = CacheDirectory.getDirectory().listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile() == wantFiles) {
                    names.add(child.getName());
                }
            }
        }
        String[] sorted = names.toArray(new String[names.size()]);
        Arrays.sort(sorted);
        return new ArrayList<>(Arrays.asList(sorted));
    }

    /**
     * Deletes the package's folder (the one whose name after the first "_" is packageName, as
     * {@link CacheDirectory#getPackageDir} names it) and tells the media scanner the files are gone.
     */
    public static void deletePackage(Context context, String packageName) {
        List<String> removed = new ArrayList<>();
        for (String folder : getPackageNames()) {
            if (!folder.substring(folder.indexOf("_") + 1).equals(packageName)) {
                continue;
            }
            File dir = new File(CacheDirectory.getDirectory(), folder);
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.delete()) {
                    removed.add(file.getAbsolutePath());
                }
            }
            dir.delete();
        }
        if (!removed.isEmpty()) {
            MediaScannerConnection.scanFile(context, removed.toArray(new String[removed.size()]), null, null);
        }
    }
}
