package com.selvarix.qqemotion.services.storage;

import android.content.Context;
import android.os.Environment;

import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files.
 * <ul>
 * <li>The private cache (external cache dir, or the internal one when there is no external
 * storage): downloaded emotions, gif frames and downloaded images.</li>
 * <li>Public folders on external storage: the folder emotions are saved to, and one folder per
 * package copied out of the app.</li>
 * </ul>
 * Every getter creates its directory when it is missing.
 */
public class CacheDirectory {

    /**
     * Default public folder, under the external storage root.
     */
    public static final String FOLDER_NAME = "QQEmotion";

    private static final int BUFFER_SIZE = 8192;

    private CacheDirectory() {
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File cacheRoot(Context context) {
        File root = context.getExternalCacheDir();
        return root != null ? root : context.getCacheDir();
    }

    /**
     * The emotion cache: downloaded emotion images, named as on the image server.
     */
    public static File getEmotionDir(Context context) {
        return ensure(new File(cacheRoot(context), "emotion"));
    }

    /**
     * Decoded gif frames.
     */
    public static File getGifDir(Context context) {
        return ensure(new File(cacheRoot(context), "gif"));
    }

    /**
     * Images downloaded before they are copied elsewhere.
     */
    public static File getImageCacheDir(Context context) {
        return ensure(new File(cacheRoot(context), "image"));
    }

    /**
     * A public folder of that name under the external storage root.
     */
    public static File getDirectory(String folderName) {
        return ensure(new File(Environment.getExternalStorageDirectory(), folderName));
    }

    /**
     * The default public folder, {@link #FOLDER_NAME}.
     */
    public static File getDirectory() {
        return getDirectory(FOLDER_NAME);
    }

    /**
     * The public folder a package's emotions are copied to, inside {@link #getDirectory()}, named
     * "aid_name" (aid 0 for a name with no stored package): the download manager takes the name
     * after the first "_".
     */
    public static File getPackageDir(String packageName) {
        HePackageDao.PackageInfo info = DaoFactory.createHePackageDao().queryByName(packageName);
        return ensure(new File(getDirectory(), (info != null ? info.aid : 0) + "_" + packageName));
    }

    /**
     * Writes the stream to target and closes the stream.
     */
    public static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            ensure(parent);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
    }
}
