package com.selvarix.qqemotion.util.image;

import com.selvarix.qqemotion.model.ImageType;

import java.io.File;

/**
 * Tells GIF files from others by their header.
 */
public class GifChecker {

    private GifChecker() {
    }

    /**
     * True when the file starts with "GIF"; false also when it can't be read.
     */
    public static boolean isGif(File file) {
        return file != null && ImageType.isGifFile(file);
    }
}
