package com.selvarix.qqemotion.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnail conversions for the WeChat share messages.
 */
public class ThumbnailUtils {

    private ThumbnailUtils() {
    }

    /**
     * Compresses the bitmap to PNG bytes.
     *
     * @param recycle whether to recycle the bitmap afterwards
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
