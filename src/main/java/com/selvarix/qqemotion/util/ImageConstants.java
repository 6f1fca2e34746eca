package com.selvarix.qqemotion.util;

import android.os.Environment;

import com.selvarix.qqemotion.services.storage.CacheDirectory;

import java.io.File;

/**
 * Image file constants.
 */
public class ImageConstants {

    /**
     * The eight bytes every PNG file starts with.
     */
    public static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /**
     * Folder on external storage for images cached outside the app's own cache.
     */
    public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + CacheDirectory.FOLDER_NAME + File.separator + ".cache";

    private ImageConstants() {
    }
}
